/*
 * Shows the comment list for one pick, or the replies under one comment when a comment id arrives
 * in the intent, and lets a logged-in user post to it. initViews reads the intent extras and wires
 * the list, pull-to-refresh and login prompt, and onCreate then loads the first page through
 * requestComments, which picks the pick-comment or reply endpoint. The response listeners and the
 * scroll listener share endReached, isLoading and the adapter's item count to decide when to page
 * in more rows and whether to replace or append them. Posting may first register a nickname and
 * then submits; success reloads from the start. finish() hands the first row's counts back to the
 * caller.
 */
package com.CalsaRen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.CalsaRen.R;
import com.CalsaRen.a.CommentAdapter;
import com.CalsaRen.b.BaseActivity;
import com.CalsaRen.b.BaseRow;
import com.CalsaRen.bean.CmtSubmitResultVo;
import com.CalsaRen.bean.MDPickInfoVo;
import com.CalsaRen.bean.MdPickCommentVo;
import com.CalsaRen.bean.NickResponseVo;
import com.CalsaRen.bean.ReplyInReplyVo;
import com.CalsaRen.e.NickInputDialog;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.i.ApiClient;
import com.CalsaRen.i.JsonResponseListener;
import com.CalsaRen.util.DialogUtil;
import com.CalsaRen.util.JsonParser;
import com.CalsaRen.util.LogUtils;
import com.CalsaRen.util.ToastUtil;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the submit and nickname-dialog buttons itself through onClick, so both views route here.
 */
public class RealMDPickReplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page size of 30, used to detect the last page and to decide whether a load replaces or
     * appends; the request parameters send the same size as a literal string.
     */
    private final int pageSize = Integer.parseInt("30");

    private RecyclerView commentList = null;
    private EditText commentInput = null;
    private Button submitButton = null;
    private View moveTopButton = null;
    private CommentAdapter adapter = null;
    private Dialog progressDialog = null;
    private SwipeRefreshLayout swipeRefresh = null;
    /**
     * Set once a page comes back shorter than pageSize and cleared on refresh or after a
     * successful post; while true the scroll listener stops paging.
     */
    private boolean endReached = false;
    private NickInputDialog nickDialog = null;
    private String pickId = null;
    /**
     * Null means top-level comments for pickId; non-null switches every request to reply mode and
     * adds comment_id to posts.
     */
    private String commentId = null;
    private String billScid;
    /**
     * Row index in the calling screen, sent back unchanged in finish() so the caller knows which
     * row to update.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_mdpick_reply);
        initViews();
        // Start index 0 with the progress dialog, so the response replaces the adapter contents.
        requestComments(0, true);
    }

    private void requestComments(int startIndex, boolean viewProgress) {
        // Checks only for null, while initViews picks the header title by emptiness, so an empty
        // comment id gets the reply title but loads pick comments.
        if (commentId == null) {
            // 답변 대상이 없다.
            requestPickComments(startIndex, viewProgress);
        } else {
            requestReplies(startIndex, viewProgress);
        }
    }

    /**
     * Sends the chosen nickname for the member id and, on success, saves it and goes straight on
     * to submitComment, so the typed comment is posted without another tap.
     */
    private void registerNickname(final String nickName, String mid) {
        progressDialog.show();

        JsonResponseListener listener = new JsonResponseListener() {

            @Override
            public void onError(VolleyError error) {

                if (!isFinishing()) {
                    progressDialog.dismiss();
                    ToastUtil.show("잠시 후 다시 시도해 주세요");
                }
            }

            @Override
            public void onResponse(JSONObject json) throws JSONException {
                if (!isFinishing()) {
                    NickResponseVo result = JsonParser.parse(json.toString(), NickResponseVo.class);
                    // Both a 200 code and regist_success_yn of "Y" are needed; a rejected name
                    // shows the server message and clears the stored nickname, so the next submit
                    // opens the dialog again.
                    if ("200".equals(result.code)) {
                        if ("Y".equals(result.regist_success_yn)) {
                            AppSettings.setNickname(nickName);
                            submitComment();
                        } else {
                            ToastUtil.show(result.regist_result_msg);
                            AppSettings.setNickname(null);
                        }
                    } else {
                        ToastUtil.show("잠시 후 다시 시도해 주세요");
                    }
                    // Every path of the response dismisses the dialog, including the success path,
                    // where submitComment has already shown it again.
                    progressDialog.dismiss();
                }
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        params.put("mid", mid);
        params.put("nickname", nickName);

        ApiClient.request("http://api.service.example//member/regist_nickname.json", params, listener, getApplicationContext());
    }

    /**
     * Loads one page of replies for commentId starting at index; viewProgress is true for a fresh
     * load and false for a scroll-triggered next page.
     */
    private void requestReplies(int index, final boolean viewProgress) {

        if (viewProgress) {
            progressDialog.show();
        }

        JsonResponseListener listener = new JsonResponseListener() {

            @Override
            public void onError(VolleyError error) {

                if (!isFinishing()) {
                    progressDialog.dismiss();
                    swipeRefresh.setRefreshing(false);
                    isLoading = false;
                }
            }

            @Override
            public void onResponse(JSONObject json) throws JSONException {

                if (!isFinishing()) {
                    ReplyInReplyVo response = JsonParser.parse(json.toString(), ReplyInReplyVo.class);
                    if (response.comment_list != null) {
                        int cnt = Integer.valueOf(response.comment_list.size());
                        // A short page ends paging; for example 12 rows back is less than 30, so
                        // endReached is set, and an empty list is also below 30.
                        if ((cnt < pageSize) || (cnt == 0)) {
                            endReached = true;
                        }
                        // Appends only when the adapter already holds at least a full page and the
                        // call came from scrolling; a first load or refresh passes viewProgress
                        // true and always replaces via setReplyData.
                        if ((adapter.getCommentCount() >= pageSize) && !viewProgress) {
                            adapter.addReplies(response.comment_list);
                        } else {
                            adapter.setReplyData(response);
                        }
                    }
                    progressDialog.dismiss();
                    isLoading = false;
                }

            }
        };

        // Set before the request so the scroll listener cannot start a second load for the same
        // page while this one is in flight.
        isLoading = true;

        Map<String, String> params = new HashMap<String, String>();
        params.put("page_size", "30");
        // The start index is the number of comments the adapter already holds, supplied by the
        // scroll listener, or 0 for a fresh load.
        params.put("page_start_idx", String.valueOf(index));
        params.put("pick_id", pickId);
        params.put("comment_id", commentId);
        params.put("mid", AppSettings.getMid());

        ApiClient.request("http://api.service.example//main/mdpick_comment.json", params, listener, getApplicationContext());
    }

    /**
     * Same paging as requestReplies but for the pick's top-level comments, with no comment_id
     * sent.
     */
    private void requestPickComments(int index, final boolean viewProgress) {

        if (viewProgress) {
            progressDialog.show();
        }

        JsonResponseListener listener = new JsonResponseListener() {

            @Override
            public void onError(VolleyError error) {

                if (!isFinishing()) {
                    isLoading = false;
                    progressDialog.dismiss();
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onResponse(JSONObject json) throws JSONException {

                if (!isFinishing()) {
                    isLoading = false;
                    MdPickCommentVo result = JsonParser.parse(json.toString(), MdPickCommentVo.class);

                    int cnt = Integer.valueOf(result.comment_list.size());
                    // Same last-page rule as for replies: a page of 30 keeps paging, anything
                    // shorter stops it.
                    if ((cnt < pageSize) || (cnt == 0)) {
                        endReached = true;
                    }

                    if ((adapter.getCommentCount() >= pageSize) && !viewProgress) {
                        adapter.addComments(result);
                    } else {
                        // A replacing load hands the whole result and the current comment id to
                        // the adapter, which rebuilds its rows from them.
                        adapter.setComments(result, commentId);
                    }

                    progressDialog.dismiss();
                    swipeRefresh.setRefreshing(false);
                }
            }
        };

        isLoading = true;

        Map<String, String> params = new HashMap<String, String>();
        params.put("page_size", "30");
        params.put("page_start_idx", String.valueOf(index));
        params.put("pick_id", pickId);
        params.put("mid", AppSettings.getMid());

        ApiClient.request("http://api.service.example//main/mdpick_comment.json", params, listener, getApplicationContext());
    }

    /**
     * Must run before any request, since the response listeners use progressDialog, adapter and
     * swipeRefresh that are created here.
     */
    private void initViews() {
        progressDialog = DialogUtil.createProgressDialog(this);
        commentList = (RecyclerView) findViewById(R.id.rv_md_reply_list);
        commentInput = (EditText) findViewById(R.id.et_md_reply_content);
        submitButton = (Button) findViewById(R.id.btn_md_reply_submit);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        moveTopButton = findViewById(R.id.btn_reply_move_top);

        selectedPosition = getIntent().getIntExtra("key_sel_po", -1);

        pickId = getIntent().getStringExtra("key_pick_id");
        billScid = getIntent().getStringExtra("bill_scid");
        commentId = getIntent().getStringExtra("key_cmt_pick_id");
        // Only the header title and input hint depend on this; the request mode depends on
        // commentId being null.
        if (TextUtils.isEmpty(commentId)) {
            setHeaderTitle("댓글");
            commentInput.setHint("댓글쓰기");
        } else {
            setHeaderTitle("답글");
            commentInput.setHint("답글쓰기");
        }

        nickDialog = new NickInputDialog(this);

        adapter = new CommentAdapter(this);

        commentList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        commentList.setAdapter(adapter);
        submitButton.setOnClickListener(this);

        swipeRefresh.setColorSchemeResources(R.color.ptr_3);

        // Drives infinite scrolling and the move-to-top button on every scroll event.
        commentList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (!endReached) {
                    if (!isLoading) {
                        // 최소한 한페이지 이상 있어야 동작
                        if (totalItemCount >= pageSize && (pastVisibleItems + visibleItemCount) >= totalItemCount - 2) {
                            // Load more available.
                            requestComments(adapter.getCommentCount(), false);
                        }
                    }
                }

                updateMoveTopButton();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The pull indicator is hidden at once; the progress dialog shows the reload
                // instead.
                swipeRefresh.setRefreshing(false);
                adapter.clear();
                // Clearing the adapter and endReached lets the reload start from index 0 and
                // paging resume afterwards.
                endReached = false;
                requestComments(0, true);
            }
        });

        // With an empty user id or key, the input area is hidden and a login link is shown
        // instead.
        if (AppSettings.getUserId().equals("") || AppSettings.getUserKey().equals("")) {
            findViewById(R.id.rl_edit_cmt_area).setVisibility(View.GONE);
            findViewById(R.id.tv_go_login).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_go_login).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    // Request code 1 is matched in onActivityResult to reveal the input area after
                    // login.
                    startActivityForResult(intent, 1);
                }
            });
        } else {
            findViewById(R.id.rl_edit_cmt_area).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_go_login).setVisibility(View.GONE);
            commentInput.requestFocus();
        }

        // Checked for null because the layout may not contain the button; updateMoveTopButton
        // checks it too.
        if (moveTopButton != null) {
            moveTopButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (commentList != null) {
                        commentList.scrollToPosition(0);
                        // Hidden right away; the scroll listener sets it again from the new first
                        // visible position.
                        v.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 첫 항목이 보이지 않으면 맨 위로 이동 버튼을 보여준다.
     */
    private void updateMoveTopButton() {
        // Shows the button only while the first visible row is past position 0, that is, after
        // scrolling down.
        if (moveTopButton != null && commentList != null && !isFinishing()) {
            int po = ((LinearLayoutManager) commentList.getLayoutManager()).findFirstVisibleItemPosition();
            if (po > 0) {
                moveTopButton.setVisibility(View.VISIBLE);
            } else {
                moveTopButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts the trimmed input with the stored nickname; comment_id is added only in reply mode, so
     * the server treats it as a reply.
     */
    private void submitComment() {
        progressDialog.show();

        JsonResponseListener listener = new JsonResponseListener() {

            @Override
            public void onError(VolleyError error) {

                if (!isFinishing()) {
                    progressDialog.dismiss();
                    isLoading = false;
                }
            }

            @Override
            public void onResponse(JSONObject json) throws JSONException {

                if (!isFinishing()) {
                    CmtSubmitResultVo response = JsonParser.parse(json.toString(), CmtSubmitResultVo.class);
                    progressDialog.dismiss();
                    LogUtils.d(json.toString());

                    // On success the input is cleared and the list reloaded from index 0, so the
                    // new post appears, and a click log with a mode-specific code is sent.
                    if ("Y".equals(response.submit_success_yn)) {
                        commentInput.setText("");
                        adapter.clear();
                        endReached = false;
                        requestComments(0, true);

                        if (commentId == null) {
                            adapter.sendClickLog("1904");
                        } else {
                            adapter.sendClickLog("1905");
                        }
                    } else {
                        // A rejected post shows the server's filter message when one is given,
                        // otherwise a generic prompt to check the comment.
                        if (TextUtils.isEmpty(response.filtered_result)) {
                            ToastUtil.show("댓글을 등록할 수 없습니다. 댓글 확인 해주세요.");
                        } else {
                            ToastUtil.show(response.filtered_result);
                        }
                    }
                    isLoading = false;
                }
            }
        };

        // Also blocks scroll paging while the post is in flight.
        isLoading = true;

        Map<String, String> params = new HashMap<String, String>();
        params.put("mid", AppSettings.getMid());
        params.put("pick_id", pickId);
        params.put("nickname", AppSettings.getNickname());
        params.put("pick_comment", commentInput.getText().toString().trim());
        if (commentId != null) {
            params.put("comment_id", commentId);
        }
        ApiClient.request("http://api.service.example//main/mdpick_comment_submit.json", params, listener, getApplicationContext());
    }

    /**
     * Before closing, reports the first adapter row's counts to the caller: interest and comment
     * counts for a pick row, like and sub-comment counts for a reply row; any other row type
     * leaves the result unset.
     */
    @Override
    public void finish() {

        BaseRow x = adapter.getItem(0);
        if (x instanceof MDPickInfoVo.PickList) {
            MDPickInfoVo.PickList sx = (MDPickInfoVo.PickList) x;
            Intent data = new Intent();
            data.putExtra("key_sel_po", selectedPosition);
            data.putExtra("key_jjim_cnt", sx.interest_count);
            data.putExtra("key_reply_cnt", sx.comment_count);
            setResult(Activity.RESULT_OK, data);
        } else if (x instanceof MdPickCommentVo.ReplyItem) {
            MdPickCommentVo.ReplyItem sx = (MdPickCommentVo.ReplyItem) x;
            Intent data = new Intent();
            data.putExtra("key_sel_po", selectedPosition);
            data.putExtra("key_jjim_cnt", sx.like_count);
            data.putExtra("key_reply_cnt", sx.sub_comment_count);
            setResult(Activity.RESULT_OK, data);
        }

        // Hides the soft keyboard that initViews may have opened by focusing the input.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);

        super.finish();
    }

    /**
     * Exposes the bill_scid intent extra to other classes; nothing in this class reads it.
     */
    public String getBillScid() {
        return billScid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 from the login screen shows the input area and redraws the list so rows
        // can reflect the logged-in state.
        if (requestCode == 1 && resultCode == 1) {
            // 로그인 성공
            findViewById(R.id.rl_edit_cmt_area).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_go_login).setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {

            // Applies counts returned by a child screen to the row at the returned position, cast
            // as a reply row, and redraws only that row.
            int po = data.getIntExtra("key_sel_po", 0);
            ((MdPickCommentVo.ReplyItem) adapter.getItem(po)).like_count = data.getStringExtra("key_jjim_cnt");
            ((MdPickCommentVo.ReplyItem) adapter.getItem(po)).sub_comment_count = data.getStringExtra("key_reply_cnt");
            adapter.notifyItemChanged(po);

        }
    }

    @Override
    public void onClick(View view) {
        // Lets the base activity handle its own views first.
        super.onClick(view);
        switch (view.getId()) {
        case R.id.btn_md_reply_submit:
            // Blank or whitespace-only input is refused; a missing nickname opens the dialog
            // instead of posting.
            if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
                ToastUtil.show("댓글을 입력해 주세요.");
            } else {
                if (TextUtils.isEmpty(AppSettings.getNickname())) {
                    nickDialog.show();
                } else {
                    submitComment();
                }
            }
            break;
        case R.id.btn_nick_submit:
            nickDialog.dismiss();
            // The nickname dialog's button carries the entered name as its tag; registration runs
            // only when that tag is a String.
            if (view.getTag() instanceof String) {
                registerNickname((String) view.getTag(), AppSettings.getMid());
            }
            break;
        }
    }
}
