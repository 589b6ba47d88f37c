/*
 * Groups one site's jump and page settings: whether jumps are blocked, a JumpRule, allowed app
 * schemes, script snippets, tip text and switch flags. All of them are public fields set once by
 * the constructor, and the flags are held as ints.
 */
package com.pelvolin.ui.start.bean;

import java.io.Serializable;
import java.util.List;

public class Site implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public int jumpBlock;//是否屏蔽跳转
	public JumpRule howToJump;//节点跳转方式
	public List<String> appSchemes;//目标应用唯一链接
	public String scripts;//js
	public String hideTitle;//隐藏Title的js
	public int tipshow;//是否显示提示
	public String tip;//提示内容
	public int h5Pay;//是否H5解析支付
	
	public Site(int jumpBlock,JumpRule howToJump,List<String> appSchemes,String scripts,String hideTitle,int tipshow,String tip,int h5Pay){
		this.jumpBlock = jumpBlock;
		this.howToJump = howToJump;
		this.appSchemes = appSchemes;
		this.scripts = scripts;
		this.hideTitle = hideTitle;
		this.tipshow = tipshow;
		this.tip =tip;
		this.h5Pay = h5Pay;
	}

}
