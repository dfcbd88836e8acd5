/*
 * Models a reply for one song score: a code, a message and a single data object holding the name,
 * author, icon, chord text and a favourite flag.
 */
package com.fenririo;

public class SongBookDetailBean {

	private String code;
	private String message;
	/**
	 * A single object rather than a list, so the reply's data must be a JSON object for Gson to
	 * parse it.
	 */
	private Data data;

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

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data {

		private String m_name;
		private String m_author;
		private String m_icon;
		private String m_chords;
		/**
		 * Held as text, so any yes/no check on it must compare strings.
		 */
		private String is_favorite;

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

		public String getM_chords() {
			return m_chords;
		}

		public void setM_chords(String m_chords) {
			this.m_chords = m_chords;
		}

		public String getIs_favorite() {
			return is_favorite;
		}

		public void setIs_favorite(String is_favorite) {
			this.is_favorite = is_favorite;
		}
	}
}
