/*
 * Collects passenger feedback: the user picks any of the questions the server offers in a grid,
 * adds a note and submits. initData starts getFeedback, which fills questions asynchronously, then
 * builds the adapter over that list and a click handler that adds the tapped question to
 * selectedQuestions or removes it. The commit button calls sendFeedback, which posts the selected
 * questions and the note and finishes the screen only when the server reports success. Both
 * requests show a loading dialog that is closed on every outcome, and a 401 blanks the saved
 * credentials and restarts at login.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dou361.dialogui.DialogUIUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.ixtalor.app.lcyc.App;
import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;
import net.ixtalor.app.lcyc.model.http.RetrofitHttp;
import net.ixtalor.app.lcyc.ui.adapter.ItemAdapter;
import net.ixtalor.app.lcyc.utils.AppManager;
import net.ixtalor.app.lcyc.utils.StringUtil;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.grid)
    GridView gridView;
    /**
     * Adapter over questions. Its per-position state decides whether a tap selects or deselects an
     * item.
     */
    ItemAdapter gridadapter;

    private String question;
    @BindView(R.id.feedback_addtext)
    EditText ed_note;
    /**
     * Questions the user has picked, in tap order. The questions list holds every question the
     * server offered.
     */
    List<String> selectedQuestions = new ArrayList<String>();
    List<String> questions = new ArrayList<String>();
    int flog = -1;
    /**
     * This array is not shown; grid items come from questions.
     */
    public String[] text_ = {"APP不好用", "不能充值", "不能提现", "导航不准", "收益不对", "其他问题"};


    @Override
    protected int getResourceId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTopTitle("反馈", true);
        setStatusBarColor(R.color.color_ASbar);
        // The phone button only shows a calling toast.
        setRightBtn(false, R.mipmap.ic_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUIUtils.showToast("正在呼叫。。。");
            }
        });

    }

    @Override
    protected void initData() {

        // The request completes asynchronously, and its callback uses gridadapter, which is
        // assigned just below, so the adapter must be set before the reply is handled.
        getFeedback();

        gridadapter = new ItemAdapter(FeedbackActivity.this, questions);
        gridView.setAdapter(gridadapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gridadapter.setSeclection(position);
                gridadapter.notifyDataSetChanged();
                // A getClicked value of 0 after setSeclection adds the tapped question, and any
                // other value removes entries equal to it.
                if (gridadapter.getClicked(position) == 0) {
                    selectedQuestions.add(questions.get(position));
                } else {
                    for (int i = 0; i < selectedQuestions.size(); i++) {
                        if (questions.get(position).equals(selectedQuestions.get(i))) {
                            selectedQuestions.remove(i);
                        }
                    }
                }
            }
        });

    }

    @OnClick({R.id.commit_btn})
    void click(View v) {
        switch (v.getId()) {
            case R.id.commit_btn:
                // Submits whatever is selected, even when nothing is selected and the note is
                // empty.
                sendFeedback();
                break;
            default:
                break;
        }
    }

    private void getFeedback() {
        final Dialog dialog = DialogUIUtils.showMdLoading(this, "加载数据...", true, true, true, true).show();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        RetrofitHttp.getRetrofit(builder.build()).getFeedback("passenger", "Bearer " + App.getInstance().getToken())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The loading dialog is closed before the response is parsed, so it also
                        // closes when parsing throws.
                        DialogUIUtils.dismiss(dialog);
                        try {
                            switch (response.code()) {
                                case 200:
                                    String result = response.body().string();
                                    // Expects a JSON array. Each element's string form becomes one
                                    // grid item.
                                    JSONArray jsonArray = JSON.parseArray(result);
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        questions.add((jsonArray.get(i)).toString());
                                    }
                                    // The adapter receives questions again after it was filled;
                                    // addDate sets it as the adapter's list, the one it already has.
                                    gridadapter.addDate(questions);
                                    gridadapter.notifyDataSetChanged();
                                    break;
                                // On 401 the token and password are blanked,
                                // AppManager.finishAllActivity is called and LoginActivity is
                                // opened.
                                case 401:
                                    DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                                    App.getInstance().setToken("");
                                    App.getInstance().setPwd("");
                                    AppManager.getInstance().finishAllActivity();
                                    toActivity(LoginActivity.class);
                                    break;
                                default:
                                    // Other status codes show the server's "message" field. A
                                    // non-JSON error body throws here and is reported by the catch
                                    // as a network failure.
                                    DialogUIUtils.showToast(JSON.parseObject(response.errorBody().string()).getString("message"));
                                    break;
                            }
                        } catch (IOException | RuntimeException e) {
                            e.printStackTrace();
                            DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        DialogUIUtils.dismiss(dialog);
                        DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
                    }
                });
    }

    /**
     * Posts the selected questions and the note, and finishes the screen when the server's
     * "success" flag is true.
     */
    private void sendFeedback() {
        final Dialog dialog = DialogUIUtils.showMdLoading(this, "加载数据...", true, true, true, true).show();
        JSONObject object = new JSONObject();
        // Joins the selection the same way as the evaluate labels: ["A", "B"] becomes "A, B", and
        // an empty selection becomes "".
        object.put("question", selectedQuestions.toString().substring(1, selectedQuestions.toString().length() - 1));
        object.put("note", ed_note.getText().toString());

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The call takes a role string, a bearer header built from App's token and the JSON body.
        RetrofitHttp.getRetrofit(builder.build()).sendFeedback("passenger", "Bearer " + App.getInstance().getToken(), StringUtil.getBody(object))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        DialogUIUtils.dismiss(dialog);
                        try {
                            switch (response.code()) {
                                case 200:
                                    String result = response.body().string();
                                    JSONObject jsonObject = JSON.parseObject(result);
                                    // getBoolean returns a Boolean, so a missing "success" field
                                    // throws on unboxing and ends in the catch, which shows the
                                    // network-failure toast.
                                    if (jsonObject.getBoolean("success")) {
                                        DialogUIUtils.showToast(jsonObject.getString("message"));
                                        finish();
                                    } else {
                                        // On a reported failure the server message is shown and
                                        // the screen stays open with the selection and the note
                                        // intact.
                                        DialogUIUtils.showToast(jsonObject.getString("message"));
                                    }

                                    break;
                                case 401:
                                    DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                                    App.getInstance().setToken("");
                                    App.getInstance().setPwd("");
                                    AppManager.getInstance().finishAllActivity();
                                    toActivity(LoginActivity.class);
                                    break;
                                default:
                                    DialogUIUtils.showToast(JSON.parseObject(response.errorBody().string()).getString("message"));
                                    break;
                            }
                        } catch (IOException | RuntimeException e) {
                            e.printStackTrace();
                            DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Reached when no HTTP response arrived. The dialog still closes before
                        // the toast.
                        DialogUIUtils.dismiss(dialog);
                        DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
                    }
                });
    }


}
