/*
 * Plain holder for one task row: an id, a rule label, a reward amount kept as text, an icon and a
 * completion state. All are set in the constructor, and afterwards only tid and states can change.
 */
package com.pelvolin.bean;

public class JPTaskBean {

	private String tid;

	// 花瓣规则说明
	private String label;

	// 可获取的花瓣数量
	private String dou;

	// 任务对应的图标
	private int icon;
	
	// 任务完成状态
	private String states;

	public String getTid() {
		return tid;
	}
	
	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getLabel() {
		return label;
	}

	public String getDou() {
		return dou;
	}

	public int getIcon() {
		return icon;
	}
	
	public String getStates() {
		return states;
	}
	
	public void setStates(String states) {
		this.states = states;
	}
	
	public JPTaskBean(String tid, String label, String dou, int icon,
			String states) {
		super();
		this.tid = tid;
		this.label = label;
		this.dou = dou;
		this.icon = icon;
		this.states = states;
	}

}
