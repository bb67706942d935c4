/*
 * Holds an id and a title, and is Serializable.
 */
package com.calvivio.yiwan.bean;

import java.io.Serializable;

public class GameActivityBean implements Serializable {

	public int id;
	public String title;
}
