/*
 * Builds the tools screen: onCreateView inflates a view binding, onViewCreated shows an advert and
 * wires a click handler onto each tool view, and onDestroyView drops the binding, so the binding
 * is only usable between those two callbacks. Most handlers start a tool activity with an explicit
 * Intent. The display-settings handler opens the system display settings instead. The search
 * handler first checks the text field, then starts RubbishActivity with the entered text as an
 * extra.
 */
package com.tools.box.fragment

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ralrobex.scanlibrary.camera.NewMtCameraMaginActivity
import com.ralrobex.scanlibrary.utils.AdvertManage
import com.tools.box.R
import com.tools.box.databinding.FragmentNewToolsBinding
import com.tools.box.tools.CompassActivity
import com.tools.box.tools.LevelActivity
import com.tools.box.tools.PictureColorActivity
import com.tools.box.tools.PictureUrlActivity
import com.tools.box.tools.RubbishActivity
import com.tools.box.tools.RulerActivity

class NewToolsFragment : Fragment() {
    companion object {
        // A single shared instance is handed out on every call
        private var instance: NewToolsFragment? = null
        /**
         * Creates the fragment on the first call and returns that same object on every later call,
         * whereas newInstance builds a new fragment each time.
         */
        fun obtain(): NewToolsFragment {
            if (instance == null) {
                instance = NewToolsFragment()
            }
            return instance as NewToolsFragment
        }

        fun newInstance(): NewToolsFragment = NewToolsFragment()
    }

    private var binding: FragmentNewToolsBinding? = null
    /**
     * Throws a NullPointerException if called before onCreateView or after onDestroyView, because
     * binding is null outside that window.
     */
    private fun getBinding(): FragmentNewToolsBinding {
        return binding!!
    }

    private fun initListeners() {
        // Runs from onViewCreated, so the advert is requested again each time this fragment's view
        // is created.
        AdvertManage.showAdvert(requireActivity())
        getBinding().search.setOnClickListener { onSearchClick(it) }
        getBinding().magnifier.setOnClickListener { onMagnifierClick(it) }
        getBinding().pictureColor.setOnClickListener { onPictureColorClick(it) }
        getBinding().rubbish.setOnClickListener { onRubbishClick(it) }
        getBinding().pictureUrl.setOnClickListener { onPictureUrlClick(it) }
        getBinding().compass.setOnClickListener { onCompassClick(it) }
        getBinding().ruler.setOnClickListener { onRulerClick(it) }
        getBinding().level.setOnClickListener { onLevelClick(it) }
        getBinding().displaySettings.setOnClickListener { onDisplaySettingsClick(it) }
    }

    private fun onSearchClick(view: View) {
        // The search button only triggers the check and launch in searchRubbish, which reads the
        // input field itself.
        searchRubbish()
    }

    private fun onMagnifierClick(view: View) {
        NewMtCameraMaginActivity.start(
            requireActivity(),
            7,
        )
    }

    private fun onPictureColorClick(view: View) {
        // context!! throws once the fragment is detached; the same explicit-Intent launch repeats
        // for each tool below.
        context!!.startActivity(
            Intent(
                context,
                PictureColorActivity::class.java,
            ),
        )
    }

    private fun onRubbishClick(view: View) {
        context!!.startActivity(
            Intent(
                context,
                RubbishActivity::class.java,
            ),
        )
    }

    private fun onPictureUrlClick(view: View) {
        context!!.startActivity(
            Intent(
                context,
                PictureUrlActivity::class.java,
            ),
        )
    }

    private fun onCompassClick(view: View) {
        context!!.startActivity(
            Intent(
                context,
                CompassActivity::class.java,
            ),
        )
    }

    private fun onRulerClick(view: View) {
        context!!.startActivity(
            Intent(
                context,
                RulerActivity::class.java,
            ),
        )
    }

    private fun onLevelClick(view: View) {
        context!!.startActivity(
            Intent(
                context,
                LevelActivity::class.java,
            ),
        )
    }

    private fun onDisplaySettingsClick(view: View) {
        // An implicit intent chosen by action; startActivity throws ActivityNotFoundException if
        // no installed app handles it.
        val intent = Intent(Settings.ACTION_DISPLAY_SETTINGS)
        context!!.startActivity(intent)
    }

    private fun searchRubbish(
    ) {
        // TextUtils.isEmpty counts both a null and a zero-length Editable as empty, but whitespace
        // passes; for example, "  " is sent on unchanged.
        if (TextUtils.isEmpty(getBinding().textInputEditText.getText())) {
            getBinding().textInputLayout.setError(
                getString(
                    R.string.请输入垃圾名称,
                ),
            )
            getBinding().textInputLayout.isErrorEnabled = true
        } else {
            Log.i("ddd==", "binding.textInputEditText.getText()==" + getBinding().textInputEditText.getText())
            val intent = Intent(requireActivity(), RubbishActivity::class.java)
            // The untrimmed text goes under the key rubbishInfo.
            intent.putExtra("rubbishInfo", getBinding().textInputEditText.getText().toString())
            requireActivity().startActivity(intent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflated with no parent, so the root's layout parameters are not resolved against
        // container.
        binding = FragmentNewToolsBinding.inflate(inflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the fragment holds no reference to the destroyed views; getBinding throws
        // from here until the next onCreateView.
        binding = null
    }
}
