package com.qihoo.manufacturer;

import java.io.Serializable;

/**
 * A push message or push event as the push service hands it to the app.
 */
public class PushMessageModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String messageId;
	public String content;
	public String messageSource;
	public String title;
	public String description;
	public String jumpData;
	public String token;
	public String alias;
	public boolean aliasSuccess;
}
