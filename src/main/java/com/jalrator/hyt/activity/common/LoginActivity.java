/*
 * Signs a user in as either a shipper or a carrier and, on success, opens MyInfoActivity. A
 * successful login writes spUser, spAutoLogin, spIsShipper and spPwd to BaseApp.SP, keeping the
 * password only when auto-login is ticked. onCreate and initViews read those keys from the
 * preferences file named "sp": onCreate tries an automatic login when started without extras, and
 * initViews refills the form. A shipper login also replaces the local Reciever table with the
 * server's list, and every successful login reports the push id. Each resume checks for a newer
 * app version and offers to download and install it.
 */
package com.jalrator.hyt.activity.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.dao.Reciever;
import com.jalrator.hyt.dao.RecieverDao;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoUser;
import com.jalrator.hyt.request.BaseRequestUtil;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.request.DefaultResponseListener;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.ShipperRequestUtil;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.libfhcdialog.AlertConfirmDialog;
import com.jalrator.libfhcdialog.AlertDialogIF;
import com.jalrator.libview.ClearEditText;
import com.jalrator.libview.UIButton;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class LoginActivity extends BaseActivity {
    UIButton btnLogin, btnRegist;
    CheckBox chkAutoLogin;
    RadioButton segShipper, segCarrier;
    ClearEditText etPassword, etUsername;
    /**
     * Set from BaseApp.SP in onCreate; onCreate and initViews each read their own local copy from
     * the "sp" file instead.
     */
    boolean isAutoLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAutoLogin = BaseApp.SP.getBoolean("spAutoLogin", false);
        setAndInitContentView(R.layout.activity_login);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A negative errorId shows the session-expired toast. Any extras at all, even without
            // errorId, skip the auto-login branch below.
            if (bundle.getInt("errorId", 0) < 0) {
                Toast.makeText(BaseApp.instance, "登录已超时或异地登录,请重新登录", Toast.LENGTH_LONG).show();
            }
        } else {
            SharedPreferences sp = getSharedPreferences("sp", Context.MODE_PRIVATE);
            boolean isAutoLogin = sp.getBoolean("spAutoLogin", false);
            String userName = sp.getString("spUser", "");
            String pwd = sp.getString("spPwd", "");
            // Auto-login needs the flag plus a stored name and password. spPwd is saved as empty
            // whenever auto-login was unticked, so in that case this branch does not run.
            if (isAutoLogin && !isEmpty(userName) && !isEmpty(pwd)) {
                login(userName, pwd, true);
            }
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        btnLogin = (UIButton) findViewById(R.id.login_btnLogin);
        btnRegist = (UIButton) findViewById(R.id.login_btnRegist);
        segShipper = (RadioButton) findViewById(R.id.login_segShipper);
        segCarrier = (RadioButton) findViewById(R.id.login_segCarrier);
        etPassword = (ClearEditText) findViewById(R.id.login_etPassword);
        etUsername = (ClearEditText) findViewById(R.id.login_etUsername);
        chkAutoLogin = (CheckBox) findViewById(R.id.login_chkAutoLogin);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but checkUpdate builds a dialog only while dialogUpdate is null,
        // so returning to this screen does not stack dialogs.
        checkUpdate();
    }

    @Override
    protected void initViews() {
        super.initViews();
        SharedPreferences sp = getSharedPreferences("sp", Context.MODE_PRIVATE);
        boolean isAutoLogin = sp.getBoolean("spAutoLogin", false);
        String userName = sp.getString("spUser", "");
        chkAutoLogin.setChecked(isAutoLogin);
        etUsername.setText(userName);
        // The shipper/carrier choice falls back to carrier when nothing is stored.
        if (sp.getBoolean("spIsShipper", false)) {
            segShipper.setChecked(true);
        } else {
            segCarrier.setChecked(true);
        }

    }

    @Override
    protected void addListeners() {
        btnRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegistActivity.class));
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLogin();
            }
        });
        // One listener serves both fields. Send and Done submit the form, Next on the username
        // moves focus to the password, and Go and Search are consumed with no action. Any other
        // action returns false, so the field's default handling runs.
        TextView.OnEditorActionListener edtActionLis = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        handled = true;
                        break;
                    case EditorInfo.IME_ACTION_SEARCH:
                        handled = true;
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        onLogin();
                        handled = true;
                        break;
                    case EditorInfo.IME_ACTION_NEXT:
                        if (textView == etUsername) {
                            etPassword.requestFocus();
                        }
                        handled = true;
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        onLogin();
                        handled = true;
                        break;
                    default:
                        break;
                }
                return handled;
            }
        };
        etUsername.setOnEditorActionListener(edtActionLis);
        etPassword.setOnEditorActionListener(edtActionLis);
    }

    private void onLogin() {
        String userName = etUsername.getText().toString();
        String pwd = etPassword.getText().toString();
        // Both fields must be non-empty before any request is made; otherwise only a prompt is
        // shown.
        if (!isEmpty(userName) && !isEmpty(pwd)) {
            hideKeyboard();
            login(userName, pwd, false);
        } else {
            showToast("请输入用户名和密码", true);
        }
    }


    /**
     * Shows progress, then asks the server for the user in the selected role; both callbacks close
     * the progress indicator before reporting.
     */
    private void login(final String userName, final String pwd, final boolean isAutoLogin) {
        showProcessing();
        CommonRequestUtil cReq = new CommonRequestUtil(new SimpleResponseListener(baseAct) {
            @Override
            public void onRequestError(RequestException e) {
                closeProcessing();
                showToast("登录失败,请稍后再试", true);
            }

            @Override
            public void onGetLoginUser(DtoUser dtoAccount) {
                closeProcessing();
                // Success requires both a non-null user and a result code of 0; anything else
                // shows the wrong-name-or-password message.
                if (dtoAccount != null && dtoAccount.getResultCode() == 0) {
                    SharedPreferences.Editor editor = BaseApp.SP.edit();
                    editor.putString("spUser", userName);
                    editor.putBoolean("spAutoLogin", chkAutoLogin.isChecked());
                    editor.putBoolean("spIsShipper", segShipper.isChecked());
                    // The password is kept only for auto-login; otherwise an empty string
                    // overwrites any password saved earlier.
                    if (chkAutoLogin.isChecked()) {
                        editor.putString("spPwd", pwd);
                    } else {
                        editor.putString("spPwd", "");
                    }
                    // commit writes synchronously, so the preferences are stored before the next
                    // screen starts.
                    editor.commit();
                    BaseApp.isShipper = segShipper.isChecked();
                    // Only shippers sync a receiver list; the numeric account id is passed on as a
                    // string.
                    if (BaseApp.isShipper) {
                        updateLocalReciever(dtoAccount.getId() + "");
                    }
                    BaseApp.isLogin = true;
                    LoginActivity.this.onStartActivity(MyInfoActivity.class);
                    updatePushId();
                } else {
                    showToast(R.string.err_login_userOrPwdMiss, true, Gravity.CENTER);
                }
            }
        });
        cReq.getLoginUserInfo(segShipper.isChecked(), userName, pwd);
    }

    private void updatePushId() {
        CommonRequestUtil cReq = new CommonRequestUtil(new DefaultResponseListener() {
            @Override
            public void onActionResult(DtoCodeMsg dto) {
                Log.e("updatePushId", dto.getResultCode() + dto.getResultMsg());
            }

            @Override
            public void onRequestError(RequestException e) {
                Log.e("updatePushId", e.getMessage());
            }
        });
        cReq.updatePushId();
    }

    /**
     * Fetches the receiver list and mirrors it into the local database. On error the exception is
     * printed and shown through showResultInfo, and the table is left unchanged.
     */
    private void updateLocalReciever(String shipperId) {
        ShipperRequestUtil req = new ShipperRequestUtil(new SimpleResponseListener(this) {


            @Override
            public void onRequestError(RequestException e) {
                e.printStackTrace();
                showResultInfo(e.getDtoCodeMsg());
            }

            @Override
            public void onGetRecieverList(List<Reciever> list) {
                RecieverDao dao = BaseApp.getDaoSession().getRecieverDao();
                QueryBuilder<Reciever> qb = dao.queryBuilder();
                // Every existing row is deleted first, so the table ends up holding exactly the
                // fetched list; cached entities are not detached by this delete.
                DeleteQuery<Reciever> bd = qb.buildDelete();
                bd.executeDeleteWithoutDetachingEntities();
                for (Reciever rec : list) {
                    // The server's id is copied into recieverId before the insert, and the
                    // object's id is set to null afterwards.
                    rec.setRecieverId(rec.getId() + "");
                    dao.insert(rec);
                    rec.setId(null);
                }
            }
        });
        req.getReceiverList();
    }

    /**
     * Non-null while an update dialog exists. It is reset to null only when the download fails or
     * finishes, not when the user declines.
     */
    AlertConfirmDialog dialogUpdate = null;

    private void checkUpdate() {
        // A dialog is created only if none is held and BaseApp reports a newer version; its
        // message is the android_updateInfo config value.
        if (dialogUpdate == null && BaseApp.instance.hasNewVersion()) {

            dialogUpdate = AlertConfirmDialog.createDialog(baseAct, BaseApp.getSysConfigValue("android_updateInfo"), new AlertDialogIF() {
                @Override
                public void onClickOk() {
                    String url = BaseApp.getSysConfigValue("apk_url");
                    BaseRequestUtil cReq = new BaseRequestUtil(new BaseRequestUtil.DownloadIf() {
                        @Override
                        public void onStart() {
                            showProcessing();
                        }

                        @Override
                        public void onBeforeDownload(Request request) {

                        }

                        // progress is a fraction, so 0.42 displays as 42%.
                        @Override
                        public void inDownloadProgress(float progress) {
                            viewLoading.setText((int) (progress * 100) + "%");
                        }

                        @Override
                        public void onDownloadError(Call call, Exception e) {
                            closeProcessing();
                            showToast(R.string.err_download_failed, true);
                            dialogUpdate.dismiss();
                            dialogUpdate = null;
                        }

                        @Override
                        public void onDownloadResponse(File file) {
                            dialogUpdate.dismiss();
                            dialogUpdate = null;
                            closeProcessing();
                            // The dialog and the progress indicator are closed before the
                            // downloaded hyt.apk is handed to the installer.
                            BaseApp.installApk(baseAct, file);
                        }
                    });
                    // Saves the file from the apk_url config value as hyt.apk under
                    // BaseApp.AppCachePath.
                    cReq.download(url, BaseApp.AppCachePath, "hyt.apk");
                }

                @Override
                public void onClickCancel() {
                    // When an update is mandatory, declining closes the login screen; otherwise
                    // this handler does nothing else.
                    if (BaseApp.instance.isMustUpdate()) {
                        finish();
                    }
                }
            });
            dialogUpdate.setButtonText("立即升级", "以后再说");
            dialogUpdate.show();
        }
    }
}
