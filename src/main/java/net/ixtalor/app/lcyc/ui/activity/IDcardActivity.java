/*
 * Lets a passenger photograph the front, back and hand-held view of an ID card, upload each photo,
 * and then confirm the set. Tapping an image slot opens the camera app with request code 1, 2 or
 * 3. onActivityResult saves the returned bitmap as a JPEG, fills the shared params map with the
 * file part and a type tag, and passes it to commintExamine. commintExamine sends the upload with
 * the stored bearer token. The slot shows the photo only after the server reports success, and the
 * next-step button checks that the number field and all three slots are filled.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dou361.dialogui.DialogUIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.ixtalor.app.lcyc.App;
import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;
import net.ixtalor.app.lcyc.model.http.RetrofitHttp;
import net.ixtalor.app.lcyc.ui.view.AddDialog;
import net.ixtalor.app.lcyc.utils.AppManager;
import net.ixtalor.app.lcyc.utils.StringUtil;
import net.ixtalor.app.lcyc.utils.UtilImags;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//身份证认证
public class IDcardActivity extends BaseActivity {

    @BindView(R.id.idCardNumber)
    TextView tv_CardNumber;
    @BindView(R.id.idCardPositive)
    ImageView iv_Positive;
    @BindView(R.id.idCardOtherside)
    ImageView iv_Otherside;
    @BindView(R.id.idCardHold)
    ImageView iv_Hold;
    /**
     * Camera intent reused by the three slot taps in click.
     */
    Intent camera;
    /**
     * Request codes for the camera; onActivityResult maps 1, 2 and 3 to the front, back and
     * hand-held slots and their server type tags.
     */
    private final static int RESULT_CAMARA_1 = 1;
    private final static int RESULT_CAMARA_2 = 2;
    private final static int RESULT_CAMARA_3 = 3;
    private AddDialog addDialog;

    /**
     * Path of the most recent saved JPEG for each slot, set in onActivityResult.
     */
    String filename1;
    String filename2;
    String filename3;
    /**
     * Multipart parts for one upload; cleared on every camera result so each request carries one
     * file and at most one type.
     */
    private Map<String, RequestBody> params = new HashMap<>();

    @Override
    protected int getResourceId() {
        return R.layout.activity_idcard;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTopTitle("身份证认证",false);
        setStatusBarColor(R.color.white);
        // initData attaches the click listener to this dialog, so it has to be created before
        // initData runs.
        addDialog = new AddDialog(this, R.style.CustomDialog, 0);
    }

    @Override
    protected void initData() {
        // Asks for camera access with request code 1 only when it is not already granted.
        if (ContextCompat.checkSelfPermission(IDcardActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(IDcardActivity.this, new String[]{Manifest.permission.CAMERA}, 1);//请求调取摄像头
        }
        addDialog.setMyOnClickListener(new AddDialog.ClickListener() {
            @Override
            public void takePhotoslClick() {
                // The dialog's take-photo choice uses request code 1, so its picture fills the
                // front slot.
                addDialog.dismiss();
                //第二个参数为请求码，可以根据业务需求自己编号
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(camera, RESULT_CAMARA_1);
            }

            @Override
            public void addPhotoslClick() {

            }

            @Override
            public void canel() {

            }
        });
    }

    @OnClick({R.id.id_register_identity_back,
            R.id.idCardPositive,
            R.id.idCardOtherside,
            R.id.idCardHold,
            R.id.nextstep})
    void click(View view) {
        // Each image slot launches the camera with its own request code, and the result comes back
        // through onActivityResult.
        switch (view.getId()) {
            case R.id.id_register_identity_back:
                finish();
                break;
            case R.id.idCardPositive:
                camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(camera, RESULT_CAMARA_1);
                break;
            case R.id.idCardOtherside:
                 camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(camera, RESULT_CAMARA_2);
                break;
            case R.id.idCardHold:
                 camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(camera, RESULT_CAMARA_3);
                break;
            case R.id.nextstep:
                // Checks run in order: number, front, back, hand-held; only the first missing item
                // is reported.
                if (StringUtil.isNullOrEmpty(tv_CardNumber.getText().toString())) {
                    DialogUIUtils.showToast("身份证号不能为空");
                } else {
                    // A slot counts as empty while its drawable has the same constant state as the
                    // ic_photo placeholder. The bitmap replaces it only after a successful upload,
                    // so a photo whose upload failed still counts as missing.
                    if (iv_Positive.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.ic_photo).getConstantState())) {
                        DialogUIUtils.showToast("身份证正面照不能为空");
                    } else {
                        if (iv_Otherside.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.ic_photo).getConstantState())) {
                            DialogUIUtils.showToast("身份证反面照不能为空");
                        } else {
                            if (iv_Hold.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.ic_photo).getConstantState())) {
                                DialogUIUtils.showToast("身份证手持照不能为空");
                            } else {
                                // Every check passed; nothing is sent here because each photo was
                                // uploaded when it was taken.
                                DialogUIUtils.showToast("信息提交成功，等待审核");
                                finish();
                            }
                        }
                    }
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a confirmed capture that returned data while external storage is mounted;
        // otherwise the result is ignored.
        if (resultCode == RESULT_OK && null != data && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // hh is the 12-hour field, so a shot at 15:04:05 ends in _030405; shots that produce
            // the same name write to the same file.
            String name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
            name = name + ".jpg";
            //通过data.getExtras方法获取Bitmap格式的图片数据
            Bitmap bmp = (Bitmap) data.getExtras().get("data");
            FileOutputStream fout = null;
            String filename = null;
            try {
                // If the pictures directory can't be resolved, the error message is shown and
                // nothing is uploaded.
                filename = UtilImags.getPicturesDir(this) + "/" + name;
            } catch (IOException e) {
                DialogUIUtils.showToast(e.getMessage());
                return;
            }
            try {
                // Writes the thumbnail at JPEG quality 100; the finally block flushes and closes
                // the stream, and close errors are swallowed.
                fout = new FileOutputStream(filename);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            } catch (FileNotFoundException e) {
                DialogUIUtils.showToast(e.getMessage());
                return;
            } finally {
                try {
                    if (fout != null) {
                        fout.flush();
                        fout.close();
                    }
                } catch (IOException e) {
                }
            }
            // Clears the previous upload's parts so an old file or type is not sent again.
            params.clear();
            int  type=0;
            File file = new File(filename);
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
            // The key embeds quotes so that, used as a quoted part name, it reads file";
            // filename="<name>.jpg", which gives the part a file name.
            params.put("file\"; filename=\"" + file.getName(), requestFile);
            // The request code picks the server tag and the slot number. An unknown code leaves
            // type 0 and no type part, and the UI switch in commintExamine then shows nothing.
            switch (requestCode) {
                case RESULT_CAMARA_1:
                    filename1 = filename;
                    params.put("type", StringUtil.convertToRequestBody("IDCardFront"));
                    type=1;
                    break;
                case RESULT_CAMARA_2:
                    filename2 = filename;
                    params.put("type", StringUtil.convertToRequestBody("IDCardBack"));
                    type=2;
                    break;
                case RESULT_CAMARA_3:
                    filename3 = filename;
                    params.put("type", StringUtil.convertToRequestBody("handIDCard"));
                    type=3;
                    break;
            }
            // Each capture is uploaded at once; the bitmap is passed along so it can be displayed
            // only if the upload succeeds.
            commintExamine(params,bmp,type);
        }
    }
    /**
     * Shows a cancelable loading dialog and sends the parts on a fresh OkHttp client with role
     * "passenger" and the Bearer token. The callback then updates the UI according to the status
     * code.
     */
    private void    commintExamine(Map<String, RequestBody> params, Bitmap bmp , int type){
        Dialog  dialog = DialogUIUtils.showMdLoading(this, "正在上传...", true, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Call<ResponseBody> call = RetrofitHttp.getRetrofit(builder.build()).setExamine("passenger", "Bearer " + App.getInstance().getToken(), params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                try {
                    switch (response.code()) {
                        case 200:
                            String result = response.body().string();
                            JSONObject jsonObject = JSON.parseObject(result);
                            // "data" is read back as a string and parsed again; it is null when
                            // absent, which the check below handles.
                            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                            if (jsonObject.getBoolean("success")) {
                                if (data != null){
                                    // A returned idnumber overwrites whatever is in the number
                                    // field.
                                    if (data.getString("idnumber") != null)
                                        tv_CardNumber.setText(data.getString("idnumber"));
                                }
                                switch (type) {
                                    case 1:
                                        iv_Positive.setImageBitmap(bmp);
                                        break;
                                    case 2:
                                        iv_Otherside.setImageBitmap(bmp);
                                        break;
                                    case 3:
                                        iv_Hold.setImageBitmap(bmp);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                DialogUIUtils.showToast(jsonObject.getString("message"));
                            }
                            break;
                        // A 401 is treated as a login from another device. The token and password
                        // are cleared, every activity is finished and login opens; with the token
                        // empty, LoginActivity stays on its form.
                        case 401:
                            DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                            App.getInstance().setToken("");
                            App.getInstance().setPwd("");
                            AppManager.getInstance().finishAllActivity();
                            toActivity(LoginActivity.class);
                            break;
                        default:
                            // For other statuses, the message comes from the error body's JSON; a
                            // missing body or field throws and ends in the catch below.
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
                // Transport failure: close the spinner and show the exception text.
                dialog.dismiss();
                DialogUIUtils.showToast(t.getMessage());
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound again after the base onCreate.
        ButterKnife.bind(this);
    }
}
