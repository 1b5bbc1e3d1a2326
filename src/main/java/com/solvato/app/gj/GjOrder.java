/*
 * Holds one order reply as six public strings. As with equals, hashCode uses only id, so a HashSet
 * treats orders with equal ids as one entry whatever their names, time or url.
 */
package com.solvato.app.gj;

public class GjOrder {
	public String id = "";
	public String type = "";
	public String doctorname = "";
	public String realname = "";
	public String replytime = "";
	public String url = "";

	public GjOrder(String id, String type, String doctorname, String realname, String replytime, String url) {
		this.id = id;
		this.type = type;
		this.doctorname = doctorname;
		this.realname = realname;
		this.replytime = replytime;
		this.url = url;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null id gives 31, the same value as any other null-id order, and equals then treats
		// the two as equal.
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
		GjOrder other = (GjOrder) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// The text leaves out id, although equality rests on it.
		return "GjOrder [type=" + type + ", doctorname=" + doctorname + ", realname=" + realname + ", replytime=" + replytime + ", url="
				+ url + "]";
	}
}
