/*
 * Shows a feedback screen where the user picks a category from a drop-down popup, types a message
 * and sends it through an email app, alongside a dismissible forced-install tip and four
 * collapsible question-and-answer sections. initView runs setupListeners, which needs the bound
 * views in place and wires the tip buttons, the category selector and the text field. The text
 * watcher turns the send button on or off and caches the typed text in feedbackText. sendFeedback
 * then reads that cache and the category label to build the subject, reports both to statistics
 * and launches a mailto intent with an optional log attachment.
 */
package com.calvofen.call.screen.ringtones.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvofen.call.screen.ringtones.base.BaseActivity;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.calvofen.call.screen.ringtones.utils.LogFileManager;
import com.calvofen.call.screen.ringtones.utils.PreferencesHelper;
import com.cs.bd.utils.NetworkUtils;
import com.cs.statistic.StatisticsManager;
import com.phone.call.flash.light.R;

import java.io.File;

/**
 * 反馈页面
 */
public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.toolbar_menu_send)
    ImageView mSendView;

    //force install
    @BindView(R.id.tip_layout)
    RelativeLayout mForceInstallContainer;
    @BindView(R.id.forced_install_tip_title)
    TextView mForceInstallContent;
    @BindView(R.id.forced_install_tip_send)
    TextView mForceInstallOK;
    @BindView(R.id.forced_install_tip_close)
    TextView mForceInstallCancel;

    @BindView(R.id.feedback_class_select)
    RelativeLayout mClassSelectLayout;
    @BindView(R.id.feedback_class)
    TextView mClassSelect;
    @BindView(R.id.feedback_class_arrow)
    ImageView mArrowImg;
    @BindView(R.id.feedback_content)
    EditText mFeedbackEdit;

    /**
     * Last non-empty text seen by the text watcher, used as the email body and in the statistics
     * report; it starts empty.
     */
    private String feedbackText = "";
    /**
     * Set to true when a popup option is tapped, and reset to false each time the popup opens.
     */
    private boolean optionSelected = false;
    /**
     * Kept so showClassMenu can refuse to open a second popup while this one is still showing.
     */
    private PopupWindow popupWindow;
    private TextView suggestionView;
    private TextView problemView;
    private TextView forceInstallView;

    /**
     * Explicit intent for this screen; no extras are added.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setupListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initData(Bundle dataBundle) {

    }

    private void setupListeners() {
        // Send starts disabled and faded to 10% opacity until the text watcher sees non-empty
        // text.
        mSendView.setAlpha(0.1f);
        mSendView.setEnabled(false);
        // The label starts on the common choice; sendFeedback maps the label back to a subject
        // title by comparing strings.
        mClassSelect.setText(R.string.activity_setting_feedback_common);

        // Confirming the tip switches the category to forced install, hides the confirm button,
        // relabels the close button as OK and reports the action.
        mForceInstallOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mForceInstallOK.setVisibility(View.GONE);
                mForceInstallCancel.setText(R.string.ok);
                mClassSelect.setText(R.string.activity_setting_feedback_forceinstall);
                mForceInstallContent.setText(R.string.activity_setting_feedback_forceinstall_banner_ok);
                StatisticsReporter.reportAction("c000_setting_yes_report");
            }
        });

        // Closing the tip hides it and stores a flag, so the check below keeps it hidden on later
        // visits.
        mForceInstallCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mForceInstallContainer.setVisibility(View.GONE);
                PreferencesHelper.getInstance("default_sharepreferences_file_name").putBooleanAsync("force_install_reported", true);
            }
        });
        // Reads the same preference key that the close button writes; the default of false leaves
        // the tip visible.
        if (PreferencesHelper.getInstance("default_sharepreferences_file_name").getBoolean("force_install_reported", false)) {
            mForceInstallContainer.setVisibility(View.GONE);
        }

        // Each tap resets the label to common before opening the menu, so a category other than
        // common survives only when it is tapped in the popup. Errors from building the popup are
        // printed and ignored.
        mClassSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClassSelect.setText(R.string.activity_setting_feedback_common);
                try {
                    showClassMenu(v);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        mFeedbackEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME send action and a hardware Enter key. The action is
                // reported as handled even when send is disabled, in which case it does nothing.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (mSendView.isEnabled()) {
                        mSendView.performClick();
                    }
                    return true;
                }
                return false;
            }
        });
        mFeedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text disables and fades send; any other text enables it and caches the
                // full string for sendFeedback.
                if (s == null || s.toString().isEmpty()) {
                    mSendView.setAlpha(0.1f);
                    mSendView.setEnabled(false);
                } else {
                    mSendView.setAlpha(1.0f);
                    mSendView.setEnabled(true);
                    feedbackText = s.toString();
                }
            }
        });
    }

    /**
     * Inflates the category popup at the selector's width and flips the arrow to point up while it
     * is open.
     */
    private void showClassMenu(View v) {
        // An early return here stops repeated taps from stacking popup windows.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        optionSelected = false;
        LayoutInflater inflater = LayoutInflater.from(FeedBackActivity.this);
        View popupView = inflater.inflate(R.layout.setting_feedback_menu, null);
        suggestionView = (TextView) popupView.findViewById(R.id.setting_feedback_suggestion);
        problemView = (TextView) popupView.findViewById(R.id.setting_feedback_problem);
        forceInstallView = (TextView) popupView.findViewById(R.id.setting_feedback_forceinstall);
        mArrowImg.setImageDrawable(getResources().getDrawable(
                R.drawable.ic_fb_select_arrow_up));
        // Being focusable, the popup takes focus from the activity until it is dismissed.
        popupWindow = new PopupWindow(popupView,
                mClassSelectLayout.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);

        // Restores the down arrow on every dismissal, whether it comes from an option tap or not.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mArrowImg.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_fb_select_arrow_down));
                if (!optionSelected) {
                    optionSelected = true;
                }
            }
        });
        // Each option copies its own displayed text into the label, so that text must equal one of
        // the strings sendFeedback compares against.
        suggestionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionSelected = true;
                mClassSelect.setText(suggestionView.getText().toString());
                popupWindow.dismiss();
            }
        });
        problemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionSelected = true;
                mClassSelect.setText(problemView.getText().toString());
                popupWindow.dismiss();
            }
        });
        forceInstallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionSelected = true;
                mClassSelect.setText(forceInstallView.getText().toString());
                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.setting_fb_select_bg_notop));

        // The popup is placed below the tapped selector and shifted up by 5 pixels.
        if (v != null) {
            popupWindow.showAsDropDown(v, 0, -5);
        }
    }

    /**
     * Tapping the toolbar title closes the screen.
     */
    @OnClick(R.id.toolbar_title)
    void onClickBack() {
        finish();
    }

    @OnClick(R.id.toolbar_menu_send)
    void onSendClick() {
        sendFeedback();
    }

    //QA
    @BindView(R.id.force_install_title_layout)
    View mQAForceTitle;
    @BindView(R.id.force_install_content_layout)
    View mQAForceContent;
    @BindView(R.id.permission_title_layout)
    View mQAPermTitle;
    @BindView(R.id.permission_content_layout)
    View mQAPermContent;
    @BindView(R.id.flash_title_layout)
    View mQAFlashTitle;
    @BindView(R.id.flash_content_layout)
    View mQAFlashContent;
    @BindView(R.id.ads_title_layout)
    View mQAAdsTitle;
    @BindView(R.id.ads_content_layout)
    View mQAAdsContent;


    /**
     * Each QA title toggles its answer's visibility and mirrors the open state in the title's
     * selected state; the other three handlers follow the same pattern.
     */
    @OnClick(R.id.force_install_title_layout)
    void onQAForceClick() {
        if (mQAForceContent.getVisibility() == View.VISIBLE) {
            mQAForceContent.setVisibility(View.GONE);
            mQAForceTitle.setSelected(false);
        } else {
            mQAForceContent.setVisibility(View.VISIBLE);
            mQAForceTitle.setSelected(true);
        }
    }

    @OnClick(R.id.permission_title_layout)
    void onQAPermClick() {
        if (mQAPermContent.getVisibility() == View.VISIBLE) {
            mQAPermContent.setVisibility(View.GONE);
            mQAPermTitle.setSelected(false);
        } else {
            mQAPermContent.setVisibility(View.VISIBLE);
            mQAPermTitle.setSelected(true);
        }
    }

    @OnClick(R.id.flash_title_layout)
    void onQAFlashClick() {
        if (mQAFlashContent.getVisibility() == View.VISIBLE) {
            mQAFlashContent.setVisibility(View.GONE);
            mQAFlashTitle.setSelected(false);
        } else {
            mQAFlashContent.setVisibility(View.VISIBLE);
            mQAFlashTitle.setSelected(true);
        }
    }

    @OnClick(R.id.ads_title_layout)
    void onQAAdsClick() {
        if (mQAAdsContent.getVisibility() == View.VISIBLE) {
            mQAAdsContent.setVisibility(View.GONE);
            mQAAdsTitle.setSelected(false);
        } else {
            mQAAdsContent.setVisibility(View.VISIBLE);
            mQAAdsTitle.setSelected(true);
        }
    }

    /**
     * Without a network it only shows a toast; otherwise it composes the email and launches it.
     */
    private void sendFeedback() {
        if (!NetworkUtils.isNetworkOK(this)) {
            Toast.makeText(FeedBackActivity.this,
                    getResources().getString(R.string.webview_error_tip_connect_to_network), Toast.LENGTH_SHORT).show();
        } else {
            // The subject comes from the label text. For example, the problem label gives
            // "Feedback, Problem", and forced install gives "Feedback, Forced/Tricked Installation
            // - BF" and adds a second recipient. A label that matches no branch leaves the title
            // empty, giving "Feedback, ".
            String currentClass = mClassSelect.getText().toString();
            StringBuilder sb = new StringBuilder();
            sb.append("Feedback");
            sb.append(", ");
            String title = "";
            String suffix = "";
            // Recipients in the mailto URI are separated by a semicolon, which is why the list
            // ends with one.
            String mail = "feedback@mailbox.example;";
            if (getResources().getString(R.string.activity_setting_feedback_common).equals(currentClass)) {
                title = "Common";
            } else if (getResources().getString(R.string.activity_setting_feedback_suggestion).equals(currentClass)) {
                title = "Suggestion";
            } else if (getResources().getString(R.string.activity_setting_feedback_problem).equals(currentClass)) {
                title = "Problem";
            } else if (getResources().getString(R.string.activity_setting_feedback_forceinstall).equals(currentClass)) {
                title = "Forced/Tricked Installation";
                suffix = " - BF";
                mail += "feedback@mailbox.example";
            }
            sb.append(title);
            sb.append(suffix);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            // NEW_TASK lets the email app start in its own task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String logFile = "";
            i.putExtra(Intent.EXTRA_TEXT, feedbackText);
            i.putExtra(Intent.EXTRA_SUBJECT, sb.toString());
            // The subject and body are also sent through the statistics error report before the
            // email app is started, so that report goes out even if no app handles the intent.
            StatisticsManager.reportError(this, sb.toString() + "\n" + feedbackText);
            Uri uri = Uri.parse("mailto:" + mail);

            // The log file is attached as a file URI only when the log manager returns a non-empty
            // path.
            String path = LogFileManager.getInstance().getLogFilePath();
            if (!TextUtils.isEmpty(path)) {
                logFile = (path);
                i.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(logFile)));
            }
            // The action is switched from SEND to SENDTO with a mailto URI, so apps that handle
            // that scheme match the intent; the text, subject and stream extras set above stay on
            // it.
            i.setAction(Intent.ACTION_SENDTO);
            i.setData(uri);
            // A failure to start, such as no app handling the intent, is printed and ignored.
            try {
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
