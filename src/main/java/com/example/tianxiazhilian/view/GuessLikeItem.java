/*
 * Serializable data holder for one item. It carries an id, a grid position (page, column, row),
 * text and author fields, a status, an untyped extra object, a timestamp, an image URL and a tag,
 * along with string key constants and TYPE_0 to TYPE_4 integer constants. Every accessor only
 * reads or writes its field.
 */
package com.example.tianxiazhilian.view;

import java.io.Serializable;

public class GuessLikeItem implements Serializable {
	/**
	 * Fixed so that stored serialized copies stay readable. Changing it makes deserializing older
	 * copies fail.
	 */
	private static final long serialVersionUID = -3649891880336997571L;
    public static final String KEY_ID = "id";
	
	private String id;
	/**
	 * The three position indexes default to 0 until set.
	 */
	private int pageIndex;//第几栏的
	private int columnIndex;//第几列
	private int rowIndex;//第几行
	private String createDate;
	private String click;
	private String title;
	private String content;
	private String location;
	/**
	 * userId is a boxed Long, so unlike the int fields it can be null.
	 */
	private Long userId;
	private int status;
	private String avatar;
	private String nickname;
	/**
	 * Serialized with the item, so a non-null value must itself be Serializable or writing throws
	 * NotSerializableException.
	 */
	private Object extra; //默认为空
	
	/**
	 * Stays 0 until setTimestamp is called.
	 */
	private long timestamp = 0;
	public String getId() {
		return id;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public int getColumnIndex() {
		return columnIndex;
	}
	public int getRowIndex() {
		return rowIndex;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getClick() {
		return click;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getLocation() {
		return location;
	}
	public Long getUserId() {
		return userId;
	}
	public int getStatus() {
		return status;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getNickname() {
		return nickname;
	}
	public Object getExtra() {
		return extra;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setClick(String click) {
		this.click = click;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setExtra(Object extra) {
		this.extra = extra;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	private String imageUrl;
	private String tag;
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}

	public final static int TYPE_0 = 0;
	public final static int TYPE_1 = 1;
	public final static int TYPE_2 = 2;
	public final static int TYPE_3 = 3;
	public final static int TYPE_4 = 4;
	/**
	 * Each key string spells the matching field name; for example, KEY_PAGE_INDEX is "pageIndex".
	 */
	public static final String KEY_PAGE_INDEX = "pageIndex";
	public static final String KEY_COLUMN_INDEX = "columnIndex";
	public static final String KEY_ROW_INDEX = "rowIndex";
	public static final String KEY_CREATE_DATE = "createDate";
	public static final String KEY_CLICK = "click";

}
