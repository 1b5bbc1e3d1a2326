/*
 * Holds one notice as five public strings. Equality and hashing use id alone, so two notices with
 * the same id count as the same item in a HashSet even when their title or url differ.
 */
package com.solvato.app.gj;

public class GjNotice {
	public String id = "";
	public String type = "";
	public String noticeType = "";
	public String title = "";
	public String url = "";

	public GjNotice(String id, String type, String noticeType, String title, String url) {
		this.id = id;
		this.type = type;
		this.noticeType = noticeType;
		this.title = title;
		this.url = url;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only id feeds the hash, which keeps it consistent with equals. A null id hashes to 31 *
		// 1 + 0 = 31.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GjNotice other = (GjNotice) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "GjNotice [id=" + id + ", type=" + type + ", noticeType="
				+ noticeType + ", title=" + title + ", url=" + url + "]";
	}
}
