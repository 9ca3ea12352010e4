/*
 * Sets up a search screen made of a text field, a match button and an XListView of results backed
 * by a SearchFilterAdapter. onCreate inflates the layout, then initViews binds the views, turns
 * off load-more and attaches the adapter. Only after that does initListeners register this
 * activity as the list's refresh listener, since that call needs resultList to be assigned. A
 * pull-to-refresh stops the refresh indicator straight away, without fetching anything.
 */
package com.example.tianxiazhilian.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.adapter.SearchFilterAdapter;
import com.example.tianxiazhilian.listviewrefresh.XListView;

public class GuWenSerchActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.OnXListViewListener {

   private EditText searchInput;
   private Button matchButton;
   private XListView resultList;
   private SearchFilterAdapter resultAdapter;
  //默认第一页，以及加载的页数
   private final int firstPage = 0;
   private final int pageStep = 1;
   /**
    * The only mutable paging field; it starts at 1, one pageStep past firstPage.
    */
   private int currentPage = 1;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.searchmatch);
      initViews();
      initListeners();
   }
    //初始化视图组件（界面元素）
   private void initViews() {
      matchButton = findViewById(R.id.matchbutton);
      matchButton.setOnClickListener(this);
      searchInput = findViewById(R.id.smsearch);
      resultList = findViewById(R.id.sm_rmark);
      // 下拉加载更多不可用
      resultList.setPullLoadEnable(false);
      // 初始化适配器
      resultAdapter = new SearchFilterAdapter(this);
      // The adapter is attached before the item-click listener, and row taps are delivered to
      // onItemClick in this activity.
      resultList.setAdapter(resultAdapter);
      resultList.setOnItemClickListener(this);
   }
    //初始化事件监听器
   private void initListeners() {
       //设置刷新，加载更多的监听器
      resultList.setXListViewListener(this);
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   @Override
   protected void onStart() {
      super.onStart();
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   protected void onStop() {
      super.onStop();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }

   @Override
   protected void onRestart() {
      super.onRestart();
   }

   /**
    * Nothing is loaded before stopping, so a pull leaves the list content unchanged.
    */
   @Override
   public void onRefresh() {
      // 结束刷新
      resultList.stopRefresh();
   }
   //加载更多
   @Override
   public void onLoadMore() {

   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
   }


   @Override
   public void onClick(View v) {



   }
}
