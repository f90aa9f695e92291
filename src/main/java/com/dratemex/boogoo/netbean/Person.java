package com.dratemex.boogoo.netbean;

import java.io.Serializable;

/**
 * A person shown by name in MineAttentionAdapter.
 */
public class Person implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name = "";
}
