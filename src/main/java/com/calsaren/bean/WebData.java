package com.calsaren.bean;

import java.io.Serializable;

/**
 * A serializable pair of a name and a landing_url string.
 */
public class WebData implements Serializable
{
	public String name;
	public String landing_url;
}
