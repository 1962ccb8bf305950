/*
 * Shows a dialog with a title, a text field and left and right buttons. Button clicks go to an
 * OnOperationListener when one is set. Without one, the left button cancels the dialog and the
 * right button does nothing. The one-argument constructor binds the title, edit field and button
 * clicks.
 */
package com.core.carp.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.utils.StringDealUtil;

public class GestureDialog extends Dialog implements View.OnClickListener {
    private EditText edit;
    private TextView title;

    public GestureDialog(Context context) {
        super(context, R.style.custom_dialog);

        setContentView(R.layout.gesture_dialog);

        edit = (EditText) findViewById(R.id.et_dialog);

        findViewById(R.id.dialogLeftBtn).setOnClickListener(this);
        findViewById(R.id.dialogRightBtn).setOnClickListener(this);

        title = (TextView) findViewById(R.id.tv_dialogTitle);
    }
    /**
     * Only sets the layout, so edit and title stay null and the buttons get no click handler;
     * getEditText, setEditText, showAndClearEdit, hideEditText and setTitle rely on the
     * one-argument constructor.
     */
    public GestureDialog(Context context,View.OnClickListener listener) {
        super(context, R.style.custom_dialog);
        
        setContentView(R.layout.gesture_dialog);
        
    }

    OnOperationListener operationListener;
    public void setOperationListener(OnOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Gets the text of the edit field.
     * 
     * @return the text of the edit field
     */
    public String getEditText() {
        return edit.getText().toString();
    }

    public void setEditText(CharSequence content) {
        edit.setText(content);
        // The cursor moves to the end only for non-empty text.
        if (!StringDealUtil.isEmpty(content)) {
            // 用于移动光标到最后
            edit.setSelection(content.toString().length());
        }
    }

    public void showAndClearEdit() {
        // Clears earlier input before the dialog appears again.
        setEditText("");
        super.show();
    }

    public void hideEditText() {
        edit.setVisibility(View.GONE);
    }

    public void setTitle(String str) {
        title.setText(str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dialogLeftBtn:
            if (operationListener != null) {
                // A set listener takes over the left button completely, so the dialog is not
                // cancelled here; the listener must close it if needed.
                operationListener.onLeftClick();
            } else {
                cancel();
            }
            break;
        case R.id.dialogRightBtn:
            if (operationListener != null) {
                operationListener.onRightClick();
            }
            break;

        default:
            break;
        }
    }

    public interface OnOperationListener {
        public void onLeftClick();
        public void onRightClick();
    }
}
