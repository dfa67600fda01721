/*
 * A search bar that inflates its own layout: an edit field, a clear icon and a cancel label. Each
 * text change shows or hides the clear icon and sends the trimmed text to the listener. A search,
 * next or done action with non-empty text drops focus, hides the keyboard and reports that text.
 * Cancel clicks are only forwarded. While no listener is set, events are dropped.
 */
package com.calletro.gupoapp.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.KeyboardUtils
import com.calletro.gupoapp.R

/*
    头部搜索 view
 */
class MPSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * This is optional, and every callback is skipped while it is null.
     */
    var textWatchListener: TextWatchListener? = null
    lateinit var vSearchEdit : EditText
    private lateinit var vSearchDelete : ImageView
    private lateinit var vSearchCancel : TextView

    init {
        // This attaches the layout to this view, so the child lookups below must come after it.
        val typeView = LayoutInflater.from(context).inflate(R.layout.mp_search_view_ui, this, true)
        vSearchEdit = typeView.findViewById(R.id.v_search_edit)
        vSearchDelete = typeView.findViewById(R.id.v_search_delete)
        vSearchCancel = typeView.findViewById(R.id.v_search_cancel)

        vSearchDelete.setOnClickListener {
            // Clearing the text triggers onTextChanged with an empty string, which hides the clear
            // icon again.
            vSearchEdit.setText("")
        }

        vSearchEdit.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Because of the trim, input with only spaces, such as "  ", counts as empty.
                val targetStr = s.toString().trim()
                if (!TextUtils.isEmpty(targetStr)){
                    vSearchDelete.visibility = View.VISIBLE
                    vSearchDelete.isEnabled = true
                } else{
                    // INVISIBLE keeps the icon's space in the layout, unlike GONE.
                    vSearchDelete.visibility = View.INVISIBLE
                    vSearchDelete.isEnabled = false
                }

                textWatchListener?.onTextChanged(targetStr)
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        vSearchCancel.setOnClickListener {
            textWatchListener?.onClickCancel()
        }

        vSearchEdit.setOnEditorActionListener{ view, id, event ->

            when (id) {
                EditorInfo.IME_ACTION_SEARCH,
                EditorInfo.IME_ACTION_NEXT,
                EditorInfo.IME_ACTION_DONE -> {
                    val targetStr = view?.text.toString().trim()
                    if (!TextUtils.isEmpty(targetStr)) {
                        vSearchEdit.clearFocus()
                        KeyboardUtils.hideSoftInput(vSearchEdit)
                        textWatchListener?.onClickDone(targetStr)
                        true
                    } else {
                        // Returning false on empty input leaves the action to the system's default
                        // handling.
                        false
                    }
                }
                else -> false
            }
        }
    }

    fun clearEditFocus(){
        vSearchEdit.clearFocus()
    }

    fun setHint(hint : String){
        vSearchEdit.hint = hint
    }

    fun setText(text : String){
        vSearchEdit.setText(text)
        // This moves the caret to the end; setText also triggers onTextChanged.
        vSearchEdit.setSelection(vSearchEdit.text.length)
    }

    /**
     * This returns the text untrimmed, unlike the strings passed to the listener.
     */
    fun getText(): String {
        return vSearchEdit.text.toString()
    }

    interface TextWatchListener {
        fun onTextChanged(target : String)
        fun onClickCancel()
        fun onClickDone(target: String)
    }
}
