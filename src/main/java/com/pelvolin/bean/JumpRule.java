/*
 * Pairs a status code with a scheme string; both public fields are set by the constructor and can
 * be reassigned later.
 */
package com.pelvolin.bean;

import java.io.Serializable;

public class JumpRule implements Serializable{
    private static final long serialVersionUID = 1L;
	public int status;
    public String scheme;

    public JumpRule(int status, String scheme) {
        this.status = status;
        this.scheme = scheme;
    }
}
