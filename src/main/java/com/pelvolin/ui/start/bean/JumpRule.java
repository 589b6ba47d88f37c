/*
 * Pairs a status number with a scheme link, and Site uses it to describe a jump.
 */
package com.pelvolin.ui.start.bean;

import java.io.Serializable;

public class JumpRule implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public int status;
	public String scheme;//节点的链接
	
	public JumpRule(int status,String scheme){
		this.status = status;
		this.scheme = scheme;
	}

}
