/*
 * Lets the user pick a city and hands the choice back to the caller as result code 10, with the
 * trimmed name in the "myselfname" extra. A city can be picked from three places: a grid of hot
 * cities topped by recent picks, a full list from the city database sorted by pinyin with letter
 * headers and a side letter bar, or a substring search that replaces the list while the search box
 * has text. Each pick is written to the recentcity table with the current time, so the next visit
 * shows it near the front of the grid. A separate overlay window shows the current letter or city
 * name while scrolling and hides 1000 ms after the last update.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.database.CityDbHelper;
import com.database.RecentCityDbHelper;
import com.cq.ssjhs.R;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.model.StringPair;
import com.example.tianxiazhilian.helper.MyLetterListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Serves as the back button's click listener and as the main list's scroll listener, which drives
 * the overlay.
 */
public class SelectCityActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	
	private Button backButton;
	private ListView cityListView;
	/**
	 * Contents of the grid shown in row 0 of the main list: 不限 at index 0, then recent picks
	 * latest first, then the remaining fixed hot cities.
	 */
	private ArrayList<StringPair> hotCities;
	/**
	 * Rows of the main list: index 0 stands for the grid row (热门, value "0"), index 1 is 全部 (value
	 * "1"), then every city as name/pinyin pairs.
	 */
	private ArrayList<StringPair> displayCities;
	/**
	 * The same list object is given to searchAdapter, so refilling it here and notifying the
	 * adapter is enough to redraw the search list.
	 */
	private ArrayList<StringPair> searchResults;
	private ListView searchListView;
	private BaseAdapter sectionAdapter;
	private TextView noResultView;
	private SearchResultAdapter searchAdapter;
	private EditText searchInput;
	private String selectedCityName;
	private TextView overlayText;
	/**
	 * Section letter to the first row index of that section; SectionedCityAdapter's constructor
	 * replaces this map with a freshly computed one.
	 */
	private HashMap<String, Integer> letterPositions;
	/**
	 * Same length as displayCities; an entry is set only at the row where a new section starts.
	 */
	private String[] sectionLetters;
	private Handler handler;
	private HideOverlayTask hideOverlayTask;
    private boolean overlayEnabled;
    private boolean ready;
    private RecentCityDbHelper recentCityDb;
    private MyLetterListView letterListView;
    
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcity);
		
		
		backButton = (Button) findViewById(R.id.btn_top_back);
		backButton.setOnClickListener(this);
		cityListView = (ListView) findViewById(R.id.list_view);
        
        displayCities = new ArrayList<StringPair>();
        hotCities = new ArrayList<StringPair>();
        searchResults = new ArrayList<StringPair>();
       
        searchListView = (ListView) findViewById(R.id.search_result);
        
        searchInput = (EditText) findViewById(R.id.sh);
        
        noResultView = (TextView) findViewById(R.id.tv_noresult);
        
        recentCityDb = new RecentCityDbHelper(this);
        
        // Runs only on later typing, by which time letterListView below has been assigned.
        searchInput.addTextChangedListener(new TextWatcher(){
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Cleared text brings back the full list and letter bar and hides both search
				// views.
				if((s.toString() == null) || "".equals(s.toString())){
					letterListView.setVisibility(View.VISIBLE);
					cityListView.setVisibility(View.VISIBLE);
					searchListView.setVisibility(View.GONE);
					noResultView.setVisibility(View.GONE);
				}
				else{
					// searchCities appends to this list, so it must be emptied first or results
					// from earlier keystrokes would pile up.
					searchResults.clear();
					letterListView.setVisibility(View.GONE);
					cityListView.setVisibility(View.GONE);
					searchCities(s.toString());
					if(searchResults.size() <= 0)	{
						noResultView.setVisibility(View.VISIBLE);
						searchListView.setVisibility(View.GONE);
					}
					else{
						noResultView.setVisibility(View.GONE);
						searchListView.setVisibility(View.VISIBLE);
						searchAdapter.notifyDataSetChanged();
					}
				}
				
			}

			public void afterTextChanged(Editable s) {
				
			}
        });
        
        letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
		letterListView.setOnTouchingLetterChangedListener(new LetterTouchHandler());
        letterPositions = new HashMap<String, Integer>();
        handler = new Handler();
        hideOverlayTask = new HideOverlayTask();
        ready = true;
        
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> adapter, View cityView,
					int position, long id) {
				
				// The 全部 row is only a section label, so clicking it shows a prompt instead of
				// returning a city.
				if(displayCities.get(position).getKey().equals("全部")){
					Toast.makeText(getApplicationContext(), "请选择一个城市", Toast.LENGTH_SHORT).show();

				}
				else{
					Toast.makeText(getApplicationContext(), displayCities.get(position).getKey(), Toast.LENGTH_SHORT).show();
					
					// The intent is not started; it travels back to the caller as result data
					// through setResult with code 10.
					Intent intent = new Intent(SelectCityActivity.this, ChaZhaoGuWenActivity.class);
					intent.putExtra("myselfname", displayCities.get(position).getKey().toString().trim());
					saveRecentCity(displayCities.get(position).getKey().toString().trim());
		    		SelectCityActivity.this.setResult(10, intent);
					SelectCityActivity.this.finish();
				}
			}
        });
		listMode = 1;
		cityListView.setAdapter(sectionAdapter);
		cityListView.setOnScrollListener(this);
		
		// The adapter holds a reference to searchResults, not a copy.
		searchAdapter = new SearchResultAdapter(SelectCityActivity.this, searchResults);
		searchListView.setAdapter(searchAdapter);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> adapter, View cityView,
					int position, long id) {
				
				Toast.makeText(getApplicationContext(), searchResults.get(position).getKey(), Toast.LENGTH_SHORT).show();
				
				Intent intent = new Intent(SelectCityActivity.this, ChaZhaoGuWenActivity.class);
		    	intent.putExtra("myselfname", searchResults.get(position).getKey().toString().trim());
		    	saveRecentCity(searchResults.get(position).getKey().toString().trim());
	    		SelectCityActivity.this.setResult(10, intent);
	    		SelectCityActivity.this.finish();
			}
        });
		
		// Order matters: addRecentCities reads hotCities.get(0), so initPopularCities must run
		// first, and setupCityAdapter needs both lists filled.
		initOverlay();
		addSpecialCities();
		initPopularCities();
		addRecentCities();
		setupCityAdapter(displayCities, hotCities);
    }
    
    /**
     * Keeps one row per name: an existing row for the name is deleted and a new one inserted with
     * the current time in milliseconds, which addRecentCities uses to sort latest first.
     */
    public void saveRecentCity(String name){
    	SQLiteDatabase db = recentCityDb.getReadableDatabase();
    	Cursor cursor = db.rawQuery("select * from recentcity where name = ?", new String[] {name});
    	if(cursor.getCount() > 0){
			db.delete("recentcity", "name = ?", new String[] {name});
		}
    	cursor.close();
    	db.execSQL("insert into recentcity(name, date) values(?, ?)", new Object[] {name, System.currentTimeMillis()});
    	db.close();
    }
    
	/**
	 * Puts the two marker rows before the database cities so row 0 becomes the grid and row 1 the
	 * 全部 label.
	 */
	private void addSpecialCities(){
			StringPair specialCity = new StringPair("热门", "0");
			displayCities.add(specialCity);
		
		specialCity = new StringPair("全部", "1");
		displayCities.add(specialCity);
		
		extraCities = loadExtraCities();
		displayCities.addAll(extraCities);
	}
	
	@Override
	public void onBackPressed(){
		// Sends the user to the home screen instead of finishing, so system back leaves this
		// activity in place; only the on-screen back button finishes it.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}
	
	 /**
	  * Fixed hot list of 12 entries, 不限 first, all with the value "2".
	  */
	 public void initPopularCities(){
	    	StringPair city = new StringPair("不限", "2");
			hotCities.add(city);
	 	    city = new StringPair("上海", "2");
			hotCities.add(city);
			city = new StringPair("北京", "2");
			hotCities.add(city);
			city = new StringPair("广州", "2");
			hotCities.add(city);
			city = new StringPair("深圳", "2");
			hotCities.add(city);
			city = new StringPair("武汉", "2");
			hotCities.add(city);
			city = new StringPair("天津", "2");
			hotCities.add(city);
			city = new StringPair("西安", "2");
			hotCities.add(city);
			city = new StringPair("南京", "2");
			hotCities.add(city);
			city = new StringPair("杭州", "2");
			hotCities.add(city);
			city = new StringPair("成都", "2");
			hotCities.add(city);
			city = new StringPair("重庆", "2");
			hotCities.add(city);
	 }
	
	/**
	 * The recently picked cities, latest first, go into the city grid right after 不限 (first, as
	 * it is); a recent city that is also a hot one moves up among them.
	 */
	private void addRecentCities(){
		SQLiteDatabase db = recentCityDb.getReadableDatabase();
		Cursor cursor = db.rawQuery("select name from recentcity order by date desc", null);
		// Insertion point for the next recent pick; starting at 1 keeps 不限 at index 0.
		int index = 1;
		while (cursor.moveToNext()) {
			StringPair city = new StringPair(cursor.getString(0), "2");
			// A recent pick equal to 不限 is skipped because it already sits at index 0.
			if (city.getKey().equals(hotCities.get(0).getKey())) {
				continue;
			}
			// Scans backward so removals don't shift entries still to be checked; only indexes at
			// or after the insertion point are searched, which is enough since recentcity holds
			// each name once.
			for (int i = hotCities.size() - 1; i >= index; i--) {
				if (hotCities.get(i).getKey().equals(city.getKey())) {
					hotCities.remove(i);
				}
			}
			// Example: hot [不限, 上海, 北京, …] and recents 北京 then 拉萨 give [不限, 北京, 上海, …] after the
			// first pass and [不限, 北京, 拉萨, 上海, …] after the second.
			hotCities.add(index++, city);
		}
		cursor.close();
		db.close();
	}

	/**
	 * Returns name/pinyin pairs; if initDatabase throws IOException, the trace is printed and an
	 * empty list comes back.
	 */
	private ArrayList<StringPair> loadExtraCities(){
		ArrayList<StringPair> extraCities = new ArrayList<StringPair>();
		CityDbHelper cityDb = new CityDbHelper(this);
		try {
			// The whole city table in pinyin order, so each index letter's cities follow one another.
			cityDb.initDatabase();
			SQLiteDatabase db = cityDb.getReadableDatabase();
			Cursor cursor = db.rawQuery("select name, pinyin from city order by pinyin", null);
			while (cursor.moveToNext()) {
				extraCities.add(new StringPair(cursor.getString(0), cursor.getString(1)));
			}
			cursor.close();
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return extraCities;
	}
	
	/**
	 * Matches the query as a substring of either the city name or its pinyin; on IOException the
	 * results stay as they were, which onTextChanged shows as no result when empty.
	 */
	private void searchCities(String query){
		CityDbHelper cityDb = new CityDbHelper(this);
		try {
			cityDb.initDatabase();
			SQLiteDatabase db = cityDb.getWritableDatabase();
			// The text goes in as a bound argument, but any % or _ the user types still act as
			// LIKE wildcards.
			String pattern = "%" + query + "%";
			Cursor cursor = db.rawQuery("select * from city where name like ? or pinyin like ?", new String[] {pattern, pattern});
			Log.e("info", "length = " + cursor.getCount());
			while(cursor.moveToNext()){
				// Reads columns 1 and 2 of select *, relying on the table's column order to give
				// name then pinyin.
				StringPair city = new StringPair(cursor.getString(1), cursor.getString(2));
				searchResults.add(city);
			}
			cursor.close();
			db.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		// Collections.sort is stable, so cities with the same first pinyin letter keep the order
		// the query returned them in.
		Collections.sort(searchResults, pinyinComparator);
	}
	
    Comparator pinyinComparator=new Comparator(){

		public int compare(Object o1, Object o2) {
			return compareByInitial((StringPair)o1, (StringPair)o2);
		}

		// Orders by the first character of the pinyin only, for example "beijing" before
		// "shanghai"; each value must have at least one character or substring throws.
		public int compareByInitial(StringPair s1, StringPair s2){
			String letter1 = s1.getValue().substring(0, 1);
			String letter2 = s2.getValue().substring(0, 1);
			int result = letter1.compareTo(letter2);
			if(result == 0)
				result = letter1.compareTo(letter2);
			return result;
		}
    	
    };
    
	/**
	 * The list passed as the second argument feeds the grid in row 0.
	 */
	private void setupCityAdapter(List<StringPair> cities, List<StringPair> recentCities){
		sectionAdapter = new SectionedCityAdapter(this, cities, recentCities);
		cityListView.setAdapter(sectionAdapter);
	}
	
    /**
     * Adapter for the hot-city grid, showing each pair's key, the city name.
     */
    class CityListAdapter extends BaseAdapter{
    	private List<StringPair> cities;
    	private LayoutInflater inflater;
    	private Context context;
    	
    	public CityListAdapter(Context c, List<StringPair> cities){
    		this.context = c;
    		this.inflater = LayoutInflater.from(this.context);
    		this.cities = cities;
    	}
    	public int getCount() {
    		return cities.size();
    	}
    	public Object getItem(int arg0) {
    		return arg0;
    	}
    	public long getItemId(int arg0) {
    		return arg0;
    	}
    	public View getView(int position, View view, ViewGroup parent) {
    		// Inflates a new view on every call instead of reusing the one passed in.
    		view = inflater.inflate(R.layout.item_city, null);
    		TextView txtCityName = (TextView)view.findViewById(R.id.city);
    		txtCityName.setText(cities.get(position).getKey());
    		return view;
    	}
    }
    
    /**
     * Same layout as CityListAdapter but for plain strings.
     */
    class StringListAdapter extends BaseAdapter{
    	private List<String> items;
    	private LayoutInflater inflater;
    	private Context context;
    	
    	public StringListAdapter(Context c, List<String> items){
    		this.context = c;
    		this.inflater = LayoutInflater.from(this.context);
    		this.items = items;
    	}
    	public int getCount() {
    		return items.size();
    	}
    	public Object getItem(int arg0) {
    		return arg0;
    	}
    	public long getItemId(int arg0) {
    		return arg0;
    	}
    	public View getView(int position, View view, ViewGroup parent) {
    		view = inflater.inflate(R.layout.item_city, null);
    		TextView txtCityName = (TextView)view.findViewById(R.id.city);
    		txtCityName.setText(items.get(position));
    		return view;
    	}
    }
	
	protected void onStop(){
		super.onStop();
	}

	/**
	 * The overlay was added straight to the WindowManager, so it has to be removed here or the
	 * window would outlive the activity.
	 */
	protected void onDestroy(){
		if (overlayText != null) {
			WindowManager windowManager = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(overlayText);
		}
		super.onDestroy();
	}

	private ArrayList<StringPair> extraCities;
	
	private int listMode = 1;
	
	
	/**
	 * The overlay is its own application window that can't take focus or touches, so the list
	 * under it still scrolls; it stays invisible until a scroll or letter touch.
	 */
	private void initOverlay() {
		overlayEnabled = true;
		overlayText = (TextView) LayoutInflater.from(this).inflate(
				R.layout.overlay, null);
		overlayText.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlayText, lp);
	}

	/**
	 * Maps a pinyin value to its section: "beijing" gives "B", while null, blank and the marker
	 * values "0" and "1" all give "#".
	 */
	private String getSectionLetter(String key) {
		String firstChar;
		
		if (key == null) {
			return "#";
		} 
		else if (key.trim().length() == 0) {
			return "#";
		} 
		else {
			firstChar = key.trim().substring(0, 1);
			char c = firstChar.charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {
				return (c + "").toUpperCase();
			} 
			else if(key.equals("2")){
				return "热门"; 
			}
			else if(key.equals("3")){
				return "全部";
			}
			else {
				return "#";
			}
		}
	}
	

	/**
	 * Two row kinds: row 0 is the hot-city grid and every later row is a city with an optional
	 * letter header.
	 */
	public class SectionedCityAdapter extends BaseAdapter {
        final int viewTypeCount = 2;
		private List<StringPair> cities;
        private List<StringPair> recentCities;
		private LayoutInflater inflater;
        private Context context;
		private List<String> sectionHeaders;

	
		public SectionedCityAdapter(Context c, List<StringPair> cities, List<StringPair> recentCities) {
			this.inflater = LayoutInflater.from(c);
			this.cities = cities;
            this.context = c;
            this.recentCities = recentCities;
			
			/*
			 * 计算每个section的位置，放在HashMap里面
			 */
			letterPositions = new HashMap<String, Integer>();
            
            sectionLetters = new String[cities.size()];
			
			// Records the first index of each run of equal sections; for example rows 0 and 1 both
			// give "#", so "#" maps to 0, and a first city "anqing" at row 2 puts "A" at 2.
			for (int i = 0; i < cities.size(); i++) {
				String currentStr = getSectionLetter(cities.get(i).getValue());
				String previewStr = (i - 1) >= 0 ? getSectionLetter(cities.get(i - 1).getValue()) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = getSectionLetter(cities.get(i).getValue());
					letterPositions.put(name, i);
                    sectionLetters[i] = name;
				}
			}
		}
        
        @Override 
        public int getViewTypeCount() { 
            return viewTypeCount; 
        } 

        private class CityViewHolder{
	        TextView letterView;
	        TextView nameView;
	    }
        
        CityViewHolder holder;
        
        @Override 
        public int getItemViewType(int position) { 
            // Position 0 gives type 0 and all others type 1, so recycled views passed for type 1
            // rows are always list_item views.
            return position >= 1 ? 1 : position; 
        } 
        
		public int getCount() {
			return cities.size();
		}
        
		public Object getItem(int position) {
			return cities.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			if(getItemViewType(position) == 0){
				
				// The grid row is inflated anew each time, and its click handler reads hotCities,
				// the same list the grid adapter shows.
				view = inflater.inflate(R.layout.recent_city, null);
				GridView gridView = (GridView) view.findViewById(R.id.recent_city);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						Toast.makeText(getApplicationContext(), hotCities.get(position).getKey(), Toast.LENGTH_SHORT).show();
						
						Intent intent = new Intent(SelectCityActivity.this, ChaZhaoGuWenActivity.class);
						intent.putExtra("myselfname", hotCities.get(position).getKey().toString().trim());
						saveRecentCity(hotCities.get(position).getKey().toString().trim());
			    		SelectCityActivity.this.setResult(10, intent);
			    		SelectCityActivity.this.finish();
					}
		        });
				
				
				CityListAdapter listAdapter = new CityListAdapter(context, recentCities);
				gridView.setAdapter(listAdapter);
				
				TextView text = (TextView) view.findViewById(R.id.recentHint);
				text.setText("热门城市");
			}
			else{
				// Reuses the holder stored in the view's tag to avoid repeated findViewById calls.
				if (view == null) {
					view = inflater.inflate(R.layout.list_item, null);
					holder = new CityViewHolder();
					holder.letterView = (TextView)view.findViewById(R.id.alpha);
					holder.nameView = (TextView)view.findViewById(R.id.name);
					view.setTag(holder);
				} 
				else {
					holder = (CityViewHolder)view.getTag();
				}
				if(position >= 1){
					holder.nameView.setText(cities.get(position).getKey());
					String currentStr = getSectionLetter(cities.get(position).getValue());
					String previewStr = (position - 1) >= 0 ? getSectionLetter(cities.get(position - 1).getValue()) : " ";
					// A header shows only where the section differs from the row above; row 1 (全部)
					// has the same "#" as row 0, so its header stays hidden.
					if (!previewStr.equals(currentStr)) {
						holder.letterView.setVisibility(View.VISIBLE);
						holder.letterView.setText(currentStr);
					} 
					else {
						holder.letterView.setVisibility(View.GONE);
					}
				}
			}
			return view;
		}
	}
	
	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
		// Only touch scrolling and flings turn the flag on; it is cleared again only by a letter
		// touch.
		if(scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING){
			userScrolling = true;
		}
	}

	public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(userScrolling && overlayEnabled){
			// Shows the first visible row's key, the city name rather than its section letter, and
			// row 0 shows 热门.
			String text = displayCities.get(firstVisibleItem).getKey();
			String category = displayCities.get(firstVisibleItem).getValue();
			overlayText.setText(text);
			overlayText.setVisibility(View.VISIBLE);
			handler.removeCallbacks(hideOverlayTask);
			// Removing the pending task first restarts the 1000 ms countdown, so the overlay stays
			// up while scrolling continues.
			handler.postDelayed(hideOverlayTask, 1000L);
		}
	}

	private boolean userScrolling = false;
	
	private class HideOverlayTask implements Runnable {
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
	}

	private class LetterTouchHandler implements MyLetterListView.OnLetterTouchListener {
		@Override
		public void onLetterTouched(String s) {
			// Clearing the flag stops the onScroll caused by setSelection from replacing the
			// touched letter with a city name.
			userScrolling = false;
			if (letterPositions.get(s) != null) {
				int position = letterPositions.get(s);
				// Letters absent from letterPositions are ignored, so the list only jumps to
				// sections that exist.
				cityListView.setSelection(position);
				overlayText.setText(s);
				overlayText.setVisibility(View.VISIBLE);
				handler.removeCallbacks(hideOverlayTask);
				handler.postDelayed(hideOverlayTask, 1000L);
			}
		}
	}
	
	/**
	 * Shows only the city name of each search result; the list it reads is the activity's
	 * searchResults.
	 */
	private class SearchResultAdapter extends BaseAdapter{
		private ArrayList<StringPair> results = new ArrayList<StringPair>();
		private LayoutInflater inflater;
		public SearchResultAdapter(Context c, ArrayList<StringPair> results){
			inflater = LayoutInflater.from(c);
			this.results = results;
		}
		public int getCount() {
			return results.size();
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View view, ViewGroup parent) {
			SearchViewHolder holder;
			if(view == null){
				view = inflater.inflate(R.layout.list_item, null);
				holder = new SearchViewHolder();
				holder.nameView = (TextView)view.findViewById(R.id.name);
				view.setTag(holder);
			}
			else{
				holder = (SearchViewHolder) view.getTag();
			}
			holder.nameView.setText(results.get(position).getKey());
			return view;
		}
		
		class SearchViewHolder{
			TextView nameView;
		}
	}
    
	/**
	 * Unlike system back, this button finishes the activity without setting a result.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_back:
			finish();
			break;

		default:
			break;
		}
	}
}
