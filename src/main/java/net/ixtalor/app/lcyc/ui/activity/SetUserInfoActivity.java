/*
 * Edits the signed-in user's nickname and avatar and uploads them as multipart form data. The
 * UserModel passed as the "data" extra is read in initView and shown by initData, so initData
 * depends on initView having run first. Tapping the avatar opens the picture picker, whose result
 * arrives in onActivityResult and sets path; tapping the nickname opens an input dialog. The save
 * button gathers the nickname and, when a picture was chosen, the file into a part map and hands
 * it to setUserInfo, which closes the screen on success.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixtalor.app.lcyc.App;
import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;
import net.ixtalor.app.lcyc.model.UserModel;
import net.ixtalor.app.lcyc.model.http.RetrofitHttp;
import net.ixtalor.app.lcyc.utils.AppManager;
import net.ixtalor.app.lcyc.utils.ImageUtils;
import net.ixtalor.app.lcyc.utils.StringUtil;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetUserInfoActivity extends BaseActivity {

    @BindView(R.id.userinfo_iv_header)
    CircleImageView iv_Header;
    @BindView(R.id.userinfo_ed_nickname)
    TextView tv_Nickname;
    UserModel userModel;
    /**
     * Null until a picture is picked; save attaches a file part only when it is set, so the avatar
     * is uploaded only after a new choice.
     */
    private String path;//头像本地路径

    @Override
    protected int getResourceId() {
        return R.layout.activity_set_user_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTopTitle("个人信息", true);
        setStatusBarColor(R.color.color_ASbar);
        userModel = (UserModel) getIntent().getSerializableExtra("data");
        // The map is created once and emptied on every save, so no part of an earlier tap is sent again.
        final Map<String, RequestBody> params = new HashMap<>();
        setRightText(true, "保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                params.clear();
                // The nickname is sent on every save, whether or not it changed.
                params.put("alias", StringUtil.convertToRequestBody(tv_Nickname.getText().toString()));
                if (path != null) {
                    File file = new File(path);
                    // The part is declared as image/png whatever format the picked file has.
                    RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
                    // The file name is spliced into the map key: for IMG_1.jpg the key is file";
                    // filename="IMG_1.jpg, so a part header that quotes the key carries both a
                    // part name and a file name.
                    params.put("file\"; filename=\"" + file.getName(), requestFile);
                }
                setUserInfo(params, userModel.getId());
            }
        });
    }

    @Override
    protected void initData() {
        // Without info the default header image is shown and the nickname keeps its layout text;
        // otherwise the alias is shown and Glide loads the head image address.
        if (userModel.getInfo() == null) {
            iv_Header.setImageResource(R.mipmap.ic_default_header_while);
        } else {
            tv_Nickname.setText(userModel.getInfo().getAlias());
            Glide.with(this).load(userModel.getInfo().getHead()).into(iv_Header);
        }
    }

    @OnClick({R.id.userinfo_ed_nickname, R.id.userinfo_iv_header})
    void click(View v) {
        switch (v.getId()) {
            case R.id.userinfo_iv_header://头像
                // Single-choice gallery with a camera entry; 188 is the request code
                // onActivityResult switches on.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(1)
                        .isCamera(true) // 显示拍照入口
                        .forResult(188);//结果回调onActivityResult code
                break;
            case R.id.userinfo_ed_nickname://昵称
                showNickDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            switch (requestCode) {
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first selection is used. The preview is a reduced bitmap from
                    // ImageUtils.getSmallBitmap, while the upload later reads the full file at
                    // path.
                    path = selectList.get(0).getPath();
                    Bitmap bmp = ImageUtils.getSmallBitmap(selectList.get(0).getPath());
                    iv_Header.setImageBitmap(bmp);
                    break;
                default:
                    break;
            }
        }
    }

    private void showNickDialog() {
        DialogUIUtils.showAlert(this, "修改昵称", "", "请输入昵称", "", "修改", "取消", false, true, true, new DialogUIListener() {
            @Override
            public void onPositive() {
            }

            @Override
            public void onNegative() {

            }

            @Override
            public void onGetInput(CharSequence input1, CharSequence input2) {
                super.onGetInput(input1, input2);
                // Empty input is ignored and the previous nickname stays; a new one only changes
                // the text view and reaches the server on the next save.
                if (input1 == null || StringUtil.isNullOrEmpty(input1.toString())) {
                    return;
                }

                tv_Nickname.setText(input1);
            }
        }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    private void setUserInfo(Map<String, RequestBody> params, String id) {
        final Dialog dialog = DialogUIUtils.showMdLoading(this, "正在获取数据...", true, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Authenticates with the stored token as a Bearer header and sends the user id along with
        // the part map.
        RetrofitHttp.getRetrofit(builder.build()).setserInfo("passenger", id, "Bearer " + App.getInstance().getToken(), params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                DialogUIUtils.dismiss(dialog);
                try {
                    switch (response.code()) {
                        case 200:
                            String result = response.body().string();
                            DialogUIUtils.showToast(JSON.parseObject(result).getString("message"));
                            // After a successful upload the picker's cache directory is cleared
                            // and the screen closes.
                            PictureFileUtils.deleteCacheDirFile(SetUserInfoActivity.this);
                            finish();
                            break;
                        case 401://被迫退出
                            DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                            App.getInstance().setToken("");
                            App.getInstance().setPwd("");
                            AppManager.getInstance().finishAllActivity();
                            toActivity(LoginActivity.class);
                            break;
                        default:
                            DialogUIUtils.dismiss(dialog);
                            DialogUIUtils.showToast(JSON.parseObject(response.errorBody().string()).getString("message"));
                            break;
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DialogUIUtils.dismiss(dialog);
                DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
            }
        });
    }
}
