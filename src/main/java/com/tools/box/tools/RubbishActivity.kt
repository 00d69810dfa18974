/*
 * Looks up an item's garbage category by exact, trimmed name in a table parsed once from an asset.
 * The lookup runs when the search button is pressed, or at once when the launching intent carries
 * a non-empty "rubbishInfo" extra. An empty input shows an error on the input layout instead of
 * searching.
 */
package com.tools.box.tools

import android.os.Bundle
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.tools.box.R
import com.tools.box.base.BaseActivity

/** Garbage sorting lookup: the category of an item, from the assets' rubbish.txt ("name,category"). */
class RubbishActivity : BaseActivity() {
    /**
     * Built on the first lookup. Lines without exactly one comma are dropped, and when a name
     * repeats, the later line wins because associate keeps the last value.
     */
    private val categories: Map<String, String> by lazy {
        assets.open("rubbish.txt").bufferedReader().readLines()
            .map { it.split(",") }
            .filter { it.size == 2 }
            .associate { it[0].trim() to it[1].trim() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rubbish)
        setupTitleBar("垃圾分类")
        findViewById<TextView>(R.id.rubbishSearch).setOnClickListener { search() }
        val info = intent.getStringExtra("rubbishInfo")
        if (!info.isNullOrEmpty()) {
            findViewById<TextInputEditText>(R.id.rubbishInput).setText(info)
            search()
        }
    }

    private fun search() {
        val layout = findViewById<TextInputLayout>(R.id.rubbishInputLayout)
        val name = findViewById<TextInputEditText>(R.id.rubbishInput).text.toString().trim()
        if (name.isEmpty()) {
            layout.error = getString(R.string.请输入垃圾名称)
            layout.isErrorEnabled = true
            return
        }
        layout.isErrorEnabled = false
        val category = categories[name]
        findViewById<TextView>(R.id.rubbishResult).text =
            if (category == null) "未找到“$name”的分类" else "$name：$category"
    }
}
