/*
 * Hand-written view bindings. Each class looks up its views by id once, in its constructor, and
 * exposes them as plain Java fields through @JvmField. The inflate companions inflate their layout
 * without a parent and wrap the root, so the caller attaches binding.root itself. Bindings for
 * included title bars are nested inside their screen's binding.
 */
package com.tools.box.databinding

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.tools.box.R

/** Plain view bindings: each holds the root of its layout and the views that the code reads, by id. */
abstract class ViewBindingBase(val root: View)

/**
 * Looks up backButton and titleText inside the view it is given, so it can wrap a title bar inside
 * a bigger layout.
 */
class TitleBarBinding(root: View) : ViewBindingBase(root) {
    @JvmField val backButton: Button = root.findViewById(R.id.backButton)
    @JvmField val titleText: TextView = root.findViewById(R.id.titleText)
}

/**
 * The tool screens' title bar, with ids back and title, the same ids that
 * BaseActivity.setupTitleBar looks up.
 */
class ToolTitleBarBinding(root: View) : ViewBindingBase(root) {
    @JvmField val back: Button = root.findViewById(R.id.back)
    @JvmField val title: TextView = root.findViewById(R.id.title)
}

class WelcomeBinding(root: View) : ViewBindingBase(root) {
    @JvmField val versionText: TextView = root.findViewById(R.id.versionText)

    companion object {
        // Inflating with a null parent drops the root's XML layout parameters until the root is
        // attached.
        @JvmStatic fun inflate(inflater: LayoutInflater) = WelcomeBinding(inflater.inflate(R.layout.welcome, null))
    }
}

/**
 * Holds only the toggle group that the code reads from the main layout.
 */
class MainBinding(root: View) : ViewBindingBase(root) {
    @JvmField val toggleGroup: MaterialButtonToggleGroup = root.findViewById(R.id.toggleGroup)

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = MainBinding(inflater.inflate(R.layout.main, null))
    }
}

/**
 * Pairs a title bar's back button and title with the WebView that shows the content.
 */
class WebViewBinding(root: View) : ViewBindingBase(root) {
    @JvmField val backButton: Button = root.findViewById(R.id.backButton)
    @JvmField val titleText: TextView = root.findViewById(R.id.titleText)
    @JvmField val webviewContent: WebView = root.findViewById(R.id.webviewContent)

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = WebViewBinding(inflater.inflate(R.layout.web_view, null))
    }
}

class FragmentMutyToolsBinding(root: View) : ViewBindingBase(root) {
    /**
     * The nested binding searches only inside the titleBar view, so its ids resolve within that
     * include.
     */
    @JvmField val titleBar = TitleBarBinding(root.findViewById(R.id.titleBar))
    @JvmField val backgroundImage: ImageView = root.findViewById(R.id.backgroundImage)
    @JvmField val eatButton: Button = root.findViewById(R.id.eatButton)
    @JvmField val drawButton: Button = root.findViewById(R.id.drawButton)
    @JvmField val textLoopButton: Button = root.findViewById(R.id.textLoopButton)
    @JvmField val randomTipButton: Button = root.findViewById(R.id.randomTipButton)
    @JvmField val calculatorButton: Button = root.findViewById(R.id.calculatorButton)
    @JvmField val pickImageButton: Button = root.findViewById(R.id.pickImageButton)

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = FragmentMutyToolsBinding(inflater.inflate(R.layout.fragment_muty_tools, null))
    }
}

/**
 * Has no nested title bar; it holds the text input field and one button for each tool.
 */
class FragmentNewToolsBinding(root: View) : ViewBindingBase(root) {
    @JvmField val textInputLayout: TextInputLayout = root.findViewById(R.id.textInputLayout)
    @JvmField val textInputEditText: TextInputEditText = root.findViewById(R.id.textInputEditText)
    @JvmField val search: Button = root.findViewById(R.id.search)
    @JvmField val magnifier: Button = root.findViewById(R.id.magnifier)
    @JvmField val pictureColor: Button = root.findViewById(R.id.pictureColor)
    @JvmField val rubbish: Button = root.findViewById(R.id.rubbish)
    @JvmField val pictureUrl: Button = root.findViewById(R.id.pictureUrl)
    @JvmField val compass: Button = root.findViewById(R.id.compass)
    @JvmField val ruler: Button = root.findViewById(R.id.ruler)
    @JvmField val level: Button = root.findViewById(R.id.level)
    @JvmField val displaySettings: Button = root.findViewById(R.id.displaySettings)

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = FragmentNewToolsBinding(inflater.inflate(R.layout.fragment_new_tools, null))
    }
}

class ActivityPhoneBinding(root: View) : ViewBindingBase(root) {
    /**
     * Uses the tool title bar, with ids back and title, rather than TitleBarBinding's ids.
     */
    @JvmField val titleBar = ToolTitleBarBinding(root.findViewById(R.id.titleBar))
    @JvmField val phoneInput: EditText = root.findViewById(R.id.phoneInput)
    @JvmField val queryButton: Button = root.findViewById(R.id.queryButton)
    @JvmField val regionText: TextView = root.findViewById(R.id.regionText)
    @JvmField val operatorText: TextView = root.findViewById(R.id.operatorText)

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = ActivityPhoneBinding(inflater.inflate(R.layout.activity_phone, null))
    }
}

/**
 * Holds the tool title bar and the text view that shows the light value.
 */
class ActivityLightBinding(root: View) : ViewBindingBase(root) {
    @JvmField val titleBar = ToolTitleBarBinding(root.findViewById(R.id.titleBar))
    @JvmField val lightValue: TextView = root.findViewById(R.id.lightValue)

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = ActivityLightBinding(inflater.inflate(R.layout.activity_light, null))
    }
}
