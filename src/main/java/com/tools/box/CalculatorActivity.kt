/*
 * A four-function calculator built on BigDecimal that keeps a running total and one pending
 * operator. Each operator key first folds the number typed so far into the total using the
 * previous operator, so 2 + 3 × 4 = gives 20, not 14. C clears everything, and a division by zero
 * resets the state with a message.
 */
package com.tools.box

import android.os.Bundle
import android.widget.Button
import android.widget.GridLayout
import android.widget.TextView
import com.tools.box.base.BaseActivity
import java.math.BigDecimal
import java.math.RoundingMode

/** Digits, + − × ÷, equals and clear; each operator applies what stands before it, left to right. */
class CalculatorActivity : BaseActivity() {
    private lateinit var display: TextView
    /**
     * Null until the first number is committed by an operator key, and after C or a division by
     * zero.
     */
    private var total: BigDecimal? = null
    /**
     * The operator that waits for its right-hand number; it is null after "=", so the next number
     * replaces the total.
     */
    private var pending: String? = null
    /**
     * Holds digits only, never a decimal point, so BigDecimal(input) can't fail.
     */
    private var input = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calculator)
        setupTitleBar("计算器")
        display = findViewById(R.id.calcDisplay)
        val keys = findViewById<GridLayout>(R.id.calcKeys)
        // The 16 keys are created in this string's order, and the grid layout places them.
        for (key in "789÷456×123−C0=+") {
            val button = Button(this)
            button.text = key.toString()
            button.setOnClickListener { press(key) }
            keys.addView(button, GridLayout.LayoutParams().apply {
                // Width 0 with column weight 1 lets the columns share the row's width evenly.
                width = 0
                columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
            })
        }
    }

    private fun press(key: Char) {
        when (key) {
            in '0'..'9' -> {
                // A leading zero is replaced, so typing 0 then 5 shows "5", and 0 then 0 stays
                // "0".
                input = if (input == "0") key.toString() else input + key
                display.text = input
            }
            'C' -> {
                total = null
                pending = null
                input = ""
                display.text = "0"
            }
            else -> {
                if (input.isNotEmpty()) {
                    val value = BigDecimal(input)
                    val left = total
                    val op = pending
                    // If the division fails, divisionByZero resets the state, and press returns
                    // before pending is updated.
                    total = if (left == null || op == null) value else apply(left, op, value) ?: return divisionByZero()
                    input = ""
                    display.text = total!!.stripTrailingZeros().toPlainString()
                }
                // An operator pressed with nothing typed only swaps the pending operator: in "5 +
                // ×", × replaces +.
                pending = if (key == '=') null else key.toString()
            }
        }
    }

    /**
     * Division keeps 10 decimal places with HALF_UP rounding: 1 ÷ 3 gives 0.3333333333, and 10 ÷ 4
     * gives 2.5000000000, which the display strips to 2.5.
     */
    private fun apply(left: BigDecimal, op: String, right: BigDecimal): BigDecimal? = when (op) {
        "+" -> left.add(right)
        "−" -> left.subtract(right)
        "×" -> left.multiply(right)
        else -> if (right.signum() == 0) null else left.divide(right, 10, RoundingMode.HALF_UP)
    }

    /**
     * Clears the total, the operator and the input like C, but leaves the message on screen until
     * the next key.
     */
    private fun divisionByZero() {
        total = null
        pending = null
        input = ""
        display.text = "除数不能为0"
    }
}
