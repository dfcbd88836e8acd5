/*
 * Models a list reply made of a code, a message and song entries. CollectSongListActivity parses
 * the whole reply into it, appends data when code is "0", and uses each entry's m_id to open the
 * detail screen.
 */
package com.fenririo;

import java.util.List;

public class SongBookListBean {

	private String code;
	private String message;
	/**
	 * A JSON list: an empty one parses to an empty list, while a missing key leaves this null.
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

	public class Data {

		private String m_id;
		private String m_name;
		private String m_author;
		private String m_icon;
		/**
		 * Held as a string, like every field here.
		 */
		private String m_praise;

		public String getM_id() {
			return m_id;
		}

		public void setM_id(String m_id) {
			this.m_id = m_id;
		}

		public String getM_name() {
			return m_name;
		}

		public void setM_name(String m_name) {
			this.m_name = m_name;
		}

		public String getM_author() {
			return m_author;
		}

		public void setM_author(String m_author) {
			this.m_author = m_author;
		}

		public String getM_icon() {
			return m_icon;
		}

		public void setM_icon(String m_icon) {
			this.m_icon = m_icon;
		}

		public String getM_praise() {
			return m_praise;
		}

		public void setM_praise(String m_praise) {
			this.m_praise = m_praise;
		}
	}
}
