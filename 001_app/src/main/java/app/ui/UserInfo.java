/*
 * Holds a user's id, name, email and age. They are filled either directly by the four-argument
 * constructor or by parseFrom, which maps fields 1 to 4 onto those members in that order.
 */
package app.ui;

public final class UserInfo {
	public String id;
	public String name;
	public String email;
	public Integer age;

	public UserInfo() {

	}

	/**
	 * The third and fourth arguments become email and age.
	 */
	public UserInfo(String id, String name, String addr, Integer data) {
		this.id = id;
		this.name = name;
		this.email = addr;
		this.age = data;
	}

	public final void parseFrom(byte[] bytes) throws ProtocolException {
		CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
		int tag = reader.readTag();

		while (tag != 0) {
			switch (tag >>> 3) {
			case 1: {
				id = reader.readString();

				break;
			}
			case 2: {
				name = reader.readString();

				break;
			}
			case 3: {
				email = reader.readString();

				break;
			}
			case 4: {
				age = new Integer(reader.readInt32());
				break;
			}
			default: {
				reader.skipField(tag);
				break;
			}
			}
			tag = reader.readTag();
		}
	}
}
