/*
 * Shows a tappable list of article titles for one fixed category. `initData` reads a stored device
 * id and calls `buildRequest`, which encrypts the parameter string and hands off to
 * `fetchArticleList` for an xUtils POST. On success, `handleArticleResponse` parses the reply into
 * the shared `articles` field. The adapter and item-click listener both read that field at call
 * time, so replacing the list shows up after `notifyDataSetChanged`. Tapping a row opens
 * `PublicNoticeReaderActivity` with the article's title and content.
 */
package com.bm.beimai.activity;

import com.bm.beimai.BuildInfo;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.RequestParams;
import com.bm.beimai.R;
import com.bm.beimai.activity.home.PublicNoticeReaderActivity;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.entity.article.result.Result_PostArticleList;
import com.bm.beimai.entity.index.model.Article;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.mode.SelectCar_modeToJson;
import com.bm.beimai.util.PrefsUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewListActivity extends BaseSubActivity  {


     /**
      * Created lazily on the first response whose `err` is "0". Later responses only notify it.
      */
     private ArticleAdapter articleAdapter;

     @ViewInject(R.id.my_weblist)
     public ListView articleListView;

     @ViewInject(R.id.rl_home)
     public LinearLayout homeLayout;

     private List<Article> articles;
     private Result_PostArticleList articleResult;

    private SelectCar_modeToJson selectCarModel;

     private List<SelectCar_modeToJson> carModels= new  ArrayList<SelectCar_modeToJson>();
    private String[] titles ={"汽车异味怎么去除?","汽车异味怎么去除?","汽车异味怎么去除?","汽车异味怎么去除?","汽车异味怎么去除?","汽车异味怎么去除?"};
     private String classId;
     /**
      * Sent as the `BMSessionId` header. It is null when no "uuid" value is stored in preferences.
      */
     private String deviceUuid;
     private String requestBody;
     private String encryptedBody;
     private DesUtil desUtil;

     @Override
     public void initData() {
         setLoadingVisible(true);
         // The category id is fixed at "200", so this screen always requests the same category.
         classId = "200";
          deviceUuid = PrefsUtils.getString(WebViewListActivity.this, "uuid", null);
          buildRequest(classId);
     }

     @Override
     public void onClick(View v) {
     switch (v.getId()){

        }
     }

     /**
      * Builds a one-entry parameter string with `classid`, keeps the plain text in `requestBody`
      * and the DES result in `encryptedBody`, then starts the request. If encryption throws, the
      * exception is only printed and the request still goes out with whatever `encryptedBody`
      * holds at that moment.
      */
     private void buildRequest(String classid) {
         RequestParams params = new RequestParams()
                 .put("classid", ""+ParamUtil.toParam(classid));
                 requestBody = params.toString();
         try {
             encryptedBody = desUtil.EncryptAsDoNet(requestBody, "YOUR_KEY");
         } catch (Exception e) {
             e.printStackTrace();
         }
         fetchArticleList();
     }

     private void fetchArticleList(){
         HttpUtils httpUtils = new HttpUtils();
         httpUtils.configCurrentHttpCacheExpiry(10L);
         com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
         requestParams.addHeader("BMSessionId", deviceUuid);
         // The encrypted payload travels as the query parameter "p" even though the method is
         // POST; no form body is added.
         requestParams.addQueryStringParameter("p", encryptedBody);
         requestParams.addHeader("BMDeviceType", "3");
         // Both callbacks hide the loading indicator, so the spinner clears whether or not the
         // call succeeds.
         httpUtils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/Article/PostArticleList" , requestParams, new RequestCallBack<String>() {
             @Override
             public void onFailure(HttpException e, String errorMsg) {
                 setLoadingVisible(false);
             }

             @Override
             public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                 handleArticleResponse(objectResponseInfo.result, 1);
                 LogUtil.d("根据分类获取文章" +objectResponseInfo.result);
                 setLoadingVisible(false);
             }
         });
     }

     protected void handleArticleResponse(String res, int page){
         // A fresh list replaces the previous one on every response, so earlier items are
         // discarded rather than appended.
         articles = new ArrayList<Article>();
         LogUtil.d("资讯信息:"+res);
         try {
             JSONObject jsonObject = new JSONObject(res);
             // `getString` throws `JSONException` when "err" is absent. The catch below then
             // leaves `articles` empty, which shows the empty view.
             String err = jsonObject.getString("err");

             // Only the string "0" counts as success. Any other error code leaves the new list
             // empty.
             if (err.equals("0")) {

                 articleResult = (Result_PostArticleList) JsonUtil.fromJson(res, Result_PostArticleList.class);

                 articles.addAll(articleResult.item);

                 // The first successful response attaches the adapter and the click listener.
                 // Later ones only refresh the rows, because the adapter reads the `articles`
                 // field directly.
                 if (articleAdapter == null) {
                     articleAdapter = new ArticleAdapter();
                     articleListView.setAdapter(articleAdapter);

                     articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                         @Override
                         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                             Intent intent = new Intent(activity, PublicNoticeReaderActivity.class);
                             // Concatenating with "" turns a null title or content into the text
                             // "null" instead of passing null to the reader screen.
                             intent.putExtra("title",""+articles.get(position).newstitle);
                             intent.putExtra("content", ""+articles.get(position).contentinfo);
                             activity.startActivity(intent);
                         }
                     });
                 }else {
                     articleAdapter.notifyDataSetChanged();
                 }
             }

         } catch (JSONException e) {
             e.printStackTrace();
         }
         // `articles` is always non-null here because it is reassigned at the top of the method,
         // so this reduces to an emptiness check.
         setEmptyVisible(articles == null || articles.isEmpty());
     }


     @Override
     public View createContentView() {
         return View.inflate(activity, R.layout.webview_list, null);
     }

    class ArticleAdapter extends BaseAdapter {

        public  class ArticleViewHolder {

            private TextView contentText;
        }

        @Override
        public int getCount() {
            // Reports zero rows for a null or empty list, so the adapter can be attached before
            // data arrives.
            return articles != null && !articles.isEmpty() ? articles.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ArticleViewHolder holder ;
            // A row is reused only when it already carries a holder tag; otherwise a new row is
            // inflated and tagged.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ArticleViewHolder) convertView.getTag();
            }else {
                holder = new ArticleViewHolder();
                convertView = LayoutInflater.from(WebViewListActivity.this).inflate(R.layout.webview_list_item, null);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            }
            // The title goes through `Html.fromHtml`, so markup in it is rendered, prefixed by a
            // middle-dot bullet.
            holder.contentText.setText(Html.fromHtml("· " + articles.get(position).newstitle));
            return convertView;
        }
    }

     @Override
     public String getPageTitle() {
         return "汽车小知识";
     }

     @Override
     public void initViews() {

     }

     @Override
     public void initListeners() {

         // Sets the text the base class shows when `setEmptyVisible(true)` is called.
         setEmptyText("暂时没有相关的资讯");

     }
 }
