/*
 * Tip dialog listener whose agree and cancel callbacks do nothing.
 */
package com.tools.box.fragment

import com.tools.box.utils.TipsTextDialog

class SilentDialogListener : TipsTextDialog.TipsTextDialogListener {
    override fun onAgree(txt: String) {
    }

    override fun onCancel() {
    }

}
