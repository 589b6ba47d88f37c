/*
 * Groups name, tell, addr, a goods list, two postage strings and a total into a serializable bean;
 * only name and post have accessors.
 */
package com.pelvolin.bean;

import java.io.Serializable;
import java.util.List;

public class JPOrderDetermineBean implements Serializable{
	private String name;
	private String tell;
	private String addr;
	private float total;
	private String post;
	private int addrid;
	private int point;
	private List<GoodsBean> goodslist;
    private String free_post;
	/**
	 * Parameter order differs from field order: the goods list comes before free_post, post and
	 * total, and addrid and point are not set, so they stay 0.
	 */
	public JPOrderDetermineBean(String name, String tell, String addr, List<GoodsBean> goodslist,
								String free_post, String post, float total) {
		super();
		this.name = name;
		this.tell = tell;
		this.addr = addr;
        this.goodslist = goodslist;
		this.free_post = free_post;
		this.post = post;
		this.total = total;
	}

	/**
	 * Leaves name, tell and addr null and total at 0.
	 */
	public JPOrderDetermineBean(List<GoodsBean> goodslist, String free_post, String post) {
		this.goodslist = goodslist;
        this.free_post = free_post;
		this.post = post;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPost() {
		return post;
	}
	public void setPost(String post) {
		this.post = post;
	}
	
	
	
}
