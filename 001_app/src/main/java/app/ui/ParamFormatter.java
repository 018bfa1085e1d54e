/*
 * Renders an array of FieldValue parameters as multi-line text for the tournament list request's
 * debug log. The first line gives the array length; each index is then followed by its parameter's
 * non-null name, value and labels plus its type name, with the value reduced by the RequestValues
 * overload and the type mapped by safeParseType.
 */
package app.ui;

public final class ParamFormatter
{

	public static String format(FieldValue[] params) {
		StringBuffer sb = new StringBuffer();
		// params must not be null, since its length is read here.
		sb.append("length: " + params.length + "\n");
		for (int i = 0; i < params.length; i++) {
			FieldValue	param = params[i];
			String paramAsString = (param == null) ? null : format(param);
			// A null entry prints as "i: null" with no newline, so the next entry's text continues
			// on that same line.
			sb.append(i + ": " + paramAsString);
		}
		return sb.toString();
	}

	private static String format(FieldValue param) {
		StringBuffer sb = new StringBuffer();
		if (param.name != null)
			sb.append("name: " + param.name + "\n");
		if (param.value != null) {
			sb.append("value: " + format(param.value) + "\n");
		}
		// The type line is always written, even when every other field is null.
		sb.append("type: " + safeParseType(param.type) + "\n");
		if (param.label != null)
			sb.append("paramLabel: " + param.label + "\n");
		if (param.hint != null)
			sb.append("valueLabel: " + param.hint + "\n");
		return sb.toString();
	}

	/**
	 * Only the first non-null of boolValue, intValue, longValue and stringValue is shown, in that order. If
	 * all are null the result is null, which prints as "value: null".
	 */
	private static String format(RequestValues param) {
		if (param == null) return "null";
		if (param.boolValue != null) { return "boolVal: " + param.boolValue; }
		if (param.intValue != null) { return "intVal: " + param.intValue; }
		if (param.longValue != null) { return "longVal: " + param.longValue; }
		if (param.stringValue != null) { return "strVal: " + param.stringValue; }
		return null;
	}

	private static String safeParseType(int type) {
		switch (type) {
			case 4: return "BOOLEAN";
			case 5: return "DATE";
			case 2: return "INT";
			case 1: return "LONG";
			case 3: return "STRING";
		}
		// Codes outside 1 to 5 fall through here; for example, type 7 gives "unknown #7".
		return "unknown #" + type;
	}
}
