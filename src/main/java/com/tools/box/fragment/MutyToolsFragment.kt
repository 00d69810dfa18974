/*
 * Hosts a tools screen whose buttons open a bundled web page, a drawing screen, a calculator, a
 * scrolling-text screen fed from an input dialog, and a dialog showing a random tip from a fixed
 * list. The picture button first runs a storage-permission check, then the system picker. The
 * chosen image's file path comes back through onActivityResult, is saved in locationBg and drawn
 * as the background, and setupViews redraws it for each new view. The view binding exists only
 * between onCreateView and onDestroyView, so every view access goes through binding?.
 */
package com.tools.box.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.tools.box.CalculatorActivity
import com.tools.box.R
import com.tools.box.TextLoopActivity
import com.tools.box.ToolsWebViewActivity
import com.tools.box.databinding.FragmentMutyToolsBinding
import com.tools.box.tools.DrawActivity
import com.tools.box.utils.InputTextDialog
import com.tools.box.utils.Preference
import com.tools.box.utils.TipsTextDialog
import kotlin.random.Random

class MutyToolsFragment: Fragment() {
    companion object {
        /**
         * Single shared instance created lazily by getOrCreate; newInstance bypasses it and
         * returns a fresh fragment on each call.
         */
        private var instance: MutyToolsFragment? = null
        fun getOrCreate(): MutyToolsFragment {
            if (instance == null) {
                instance = MutyToolsFragment()
            }
            return instance as MutyToolsFragment
        }

        fun newInstance(): MutyToolsFragment = MutyToolsFragment()
    }
    /**
     * Tags the picker launch so onActivityResult can recognise its result.
     */
    private val galleryRequestCode = 2
    private val permissionRequestCode = 2
    private var binding : FragmentMutyToolsBinding? = null
    /**
     * Held through Preference under is_bt_read_premiss with default false;
     * onRequestPermissionsResult sets it true, and from then on requestStoragePermission no longer
     * asks the system.
     */
    private var permissionAsked: Boolean by Preference("is_bt_read_premiss", false)
    /**
     * Filled by loadTips on each setupViews; onRandomTipClick picks from it, so it must be
     * non-empty before a click.
     */
    private val tipsList = ArrayList<String>()
    /**
     * Path of the chosen background image, held through Preference under save_location_img; empty
     * means none has been picked, and setupViews then skips drawing.
     */
    private var locationBg: String by Preference("save_location_img", "")

    /**
     * The result returns to onActivityResult under galleryRequestCode, with the picked item as a
     * content Uri in the result Intent.
     */
    private fun openGallery() {
        /**
         * 跳转到系统的相册界面 来选择照片
         */
        startActivityForResult(
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
            galleryRequestCode
        )
  }

    /**
     * Runs once per created view: reloads tips, restores a saved background, hides the back button
     * and wires each button to its handler.
     */
    private fun setupViews() {
        loadTips()

        if (!TextUtils.isEmpty(locationBg)) {
            showBackgroundImage(locationBg)
        }
        binding?.run {
            titleBar.backButton.visibility = View.GONE
            titleBar.titleText.text = "百宝箱"
            eatButton.setOnClickListener { openEatPage(it) }
            drawButton.setOnClickListener { openDrawPage(it) }
            textLoopButton.setOnClickListener { onTextLoopClick(it) }
            randomTipButton.setOnClickListener { onRandomTipClick(it) }
            calculatorButton.setOnClickListener { openCalculator(it) }
            pickImageButton.setOnClickListener { onPickImageClick(it) }
        }

    }

    /**
     * Returns true only when storage permission is already granted. Otherwise it shows a toast and
     * returns false; on the first attempt it also asks the system, and onRequestPermissionsResult
     * opens the gallery if the user grants it.
     */
    private fun requestStoragePermission(permissionRequestCode: Int) :Boolean {

        val perCheck = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        var suc = perCheck == PackageManager.PERMISSION_GRANTED
        if(perCheck != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(requireActivity(), "请开启存储权限后再次重试哦～", Toast.LENGTH_SHORT).show()
            // The system is asked only while no permission result has been recorded.
            if (!permissionAsked) {
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionRequestCode
                )
            }else{
                suc = false
            }
        }
        return suc
    }

    private fun loadTips() {
        // Clearing first keeps the list at its 20 fixed entries when the view is recreated.
        tipsList.clear()
        tipsList.add("无论有多困难，都坚强地抬头挺胸，人生是一场醒悟，不要昨天，不要明天，只要今天。活在当下，放眼未来。人生是一种态度，心静自然天地宽。不一样的你我，不一样的心态，不一样的人生")
        tipsList.add("面对生活，我们应该勇敢。不要被生活中的挫折，困难打败。面临困难，我们要勇敢向前走，不畏艰巨，因为希望在前面！狭路相逢勇者胜，只有战胜了困难，才能到达成功的顶峰")
        tipsList.add("在友谊面前，人与人之间，犹如星与星之间，不是彼此妨碍，而是互相照耀")
        tipsList.add("天上星亮晶晶，对你思念不曾停，脑中全是你身影，小小短信表深情。愿把心声谱成曲，浪漫夜晚请你听，对你终生难忘情，天涯海角永同行")
        tipsList.add("人世间的每一分温暖和友情，朋友间的每一个牵挂和祝福，都是心灵与心灵的交融！我珍惜我生命中每一个与我有缘的朋友！")
        tipsList.add("如果友谊一旦破坏了，连爱情也不能够再使它恢复")
        tipsList.add("将过去抱的太紧，就会腾不出手来拥抱现在。与其伤心回忆，不如微笑遗忘。")
        tipsList.add("人生无法预测，结局无法改变，生活就是皮鞭，每一天都在鞭策")
        tipsList.add("快乐不是因为得到的多而是因为计较的少！")
        tipsList.add("路有点长，夜有点微凉，心情迷迷茫茫，和寂寞交换沮丧，天边星辰，忽明又忽暗，哪一颗最能照亮心房？")
        tipsList.add("我一定要，马上行动，决不放弃")
        tipsList.add("咱们什么都没有，唯一的本钱就是青春。梦想让我与众不一样，奋斗让我改变命运！")
        tipsList.add("已经记不起日期，只记得你忽忽地离去，你的背影突然间出现在我的脑海里，不是不舍，也不是无奈，有的只是你摔门而去的声音。")
        tipsList.add("人间总是充满了奇迹，在某一个瞬间你忽然决定要对某人动心，可能是因为一丝微笑，一个低头或者一点挑眉")
        tipsList.add("你想成为幸福的人吗?但愿你，首先学会勤奋。你想拥有勤奋吗?但愿你，请别浪费时间。因为，时间是幸福的链条，一生为你滚出无限的幸福。 " +
                "世界上最宝贵的除了良好的心里素质，还有一个东西，就是勤奋。最宝贵的勤奋，不光是身体上的勤奋，而是精神上的勤奋。")
        tipsList.add("能牵手时，不要只肩并肩。能拥抱时，不要只牵手。爱就好好爱。要分手就不要拖拖踏踏，要放开就不要犹犹豫豫。")
        tipsList.add("看着很容易的事，实际上做起来往往是很不容易的。除了少许的天份之外，大多是靠努力得来的：三分天才，七分努力。是成功不变的法则，一个不愿或不肯努力的人，比起原地踏步，还要糟糕，所以你要好好的去把握一分一秒的时刻。")
        tipsList.add("阳光的午后，微风习习。一杯茶，一把竹椅，一本书，多悠闲的日子。")
        tipsList.add("一次痛彻心扉的经历，抵得过千百次的告诫")
        tipsList.add("坚持自己的梦想，即使没有翅膀也能飞翔。")
    }

    private fun openEatPage(view: View) {
        val intent = Intent(requireActivity(), ToolsWebViewActivity::class.java)
        // Loads a page bundled in the app's assets; the key comes from ToolsWebViewActivity so
        // both sides use the same extra name.
        intent.putExtra(ToolsWebViewActivity.urlExtraKey(), "file:///android_asset/game/jintianchishenme/index.html")
        requireActivity().startActivity(intent)
    }

    private fun openDrawPage(view: View) {
        val intent = Intent(requireActivity(), DrawActivity::class.java)
        requireActivity().startActivity(intent)
    }

    private fun onTextLoopClick(view: View) = showTextInputDialog()

    private fun onRandomTipClick(view: View) {
        // The upper bound is exclusive: with the 20 loaded tips the index runs from 0 to 19.
        val index = Random.nextInt(0, tipsList.size)
        val tipsTxt = tipsList[index]
        showTipDialog(tipsTxt)
    }

    private fun openCalculator(view: View) {
        val intent = Intent(requireActivity(), CalculatorActivity::class.java)
        requireActivity().startActivity(intent)
    }

    private fun onPickImageClick(view: View) {
        // False also covers the first request just sent; in that case the gallery opens from
        // onRequestPermissionsResult instead.
        if(requestStoragePermission(permissionRequestCode)) {
            openGallery()
        }else {
            Toast.makeText(requireActivity(), " 请到设置里打开存储权限", Toast.LENGTH_SHORT).show()
        }
    }

    private  fun showBackgroundImage(path: String) {
        // The path is saved before decoding, so a path that fails to load is still kept and tried
        // again by setupViews.
        locationBg = path
        // Drawable.createFromPath returns null for an unreadable or undecodable file, which clears
        // the background.
        val drawable = Drawable.createFromPath(path)
        // Skipped when the view has been destroyed and binding is null.
        binding?.backgroundImage?.background = drawable
    }

    private fun showTextInputDialog() {
        //输入文字弹框显示
        val inputTextDialog = InputTextDialog(requireActivity(), R.style.dialog)
        inputTextDialog.show()
        /**
         *  弹框操作监听
         */
        inputTextDialog.setOnDialogClickListener(object : InputTextDialog.InputTextDialogListener{
            override fun onAgree(txt: String) {
                // Empty text does not open the scrolling screen; the toast explains why.
                if (TextUtils.isEmpty(txt)) {
                    Toast.makeText(requireActivity(), "输入内容不能为空", Toast.LENGTH_LONG).show()
                    return
                }
                val textLoopIntent = Intent(requireActivity(), TextLoopActivity::class.java)
                textLoopIntent.putExtra("inputText", txt)
                requireActivity().startActivity(textLoopIntent)
            }

            override fun onCancel() {
            }
        })
    }

    private fun showTipDialog(text: String) {
        //提示文字弹框显示
        val tipDialog = TipsTextDialog(requireActivity(), R.style.dialog)
        tipDialog.setTips(text)
        // The listener is set after show; SilentDialogListener ignores both buttons, so the dialog
        // only displays the tip.
        tipDialog.show()
        /**
         *  弹框操作监听
         */
        tipDialog.setOnDialogClickListener(SilentDialogListener())
    }

    /**
     * 从系统相册界面 回来的回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results for other request codes are ignored.
        if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK) {
            data?.apply {
                // Because apply is inline, this return leaves onActivityResult entirely when the
                // result carries no Uri.
                val uri = this.data ?: return
                // Requests the image's file-system path column so that Drawable.createFromPath can
                // read the file directly.
                val proj = arrayOf(MediaStore.Images.Media.DATA)
                val cr = requireActivity().contentResolver
                val cursor = cr.query(uri, proj, null, null, null)
                // A null cursor leaves the background unchanged.
                if (cursor != null) {
                    // An empty cursor, one without the path column or a row without a path leaves the
                    // background as it is.
                    val columnIndex = cursor.getColumnIndex(proj[0])
                    if (cursor.moveToFirst() && columnIndex >= 0 && !cursor.isNull(columnIndex)) {
                        showBackgroundImage(cursor.getString(columnIndex))
                    }
                    // Closed after reading, whether or not a path was found.
                    cursor.close()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without the container; the binding is kept until onDestroyView.
        binding = FragmentMutyToolsBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews needs binding, which onCreateView has set by this point.
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding destroyed views; later binding?.
        // calls do nothing.
        binding = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Recorded for any request code, so any permission result disables further system prompts
        // from requestStoragePermission.
        permissionAsked = true
        if (permissionRequestCode == requestCode) {
            // Only the first entry is checked, matching the single permission requested.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("onRequestPermissionsResult===", "请求权限成功！！！")
                openGallery()
            }
        }
    }

}
