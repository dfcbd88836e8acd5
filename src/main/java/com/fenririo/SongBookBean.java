/*
 * Models a reply made of a code, a message and a list of data entries, each with an mt_id, title
 * and icon string.
 */
package com.fenririo;

import java.util.List;

public class SongBookBean {

	private String code;
	private String message;
	/**
	 * Left null if the reply has no data key.
	 */
	private List<Data> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	/**
	 * Gson fills these fields by name, so they must match the reply's keys exactly, such as
	 * mt_title.
	 */
	public class Data {

		private String mt_id;
		private String mt_title;
		private String mt_icon;

		public String getMt_id() {
			return mt_id;
		}

		public void setMt_id(String mt_id) {
			this.mt_id = mt_id;
		}

		public String getMt_title() {
			return mt_title;
		}

		public void setMt_title(String mt_title) {
			this.mt_title = mt_title;
		}

		public String getMt_icon() {
			return mt_icon;
		}

		public void setMt_icon(String mt_icon) {
			this.mt_icon = mt_icon;
		}
	}
}
