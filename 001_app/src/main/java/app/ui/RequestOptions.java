package app.ui;

/**
 * Client info sent with login (AuthManager) and registration (RegistrationManager): every field is
 * a string, written only when non-null.
 * Wire layout: 1 gameId, 2 clientVersion, 3 platform, 4 platformName, 5 screenSize, 6 extraInfo,
 * 7 deviceId, 8 partnerName.
 */
public final class RequestOptions {
	public String gameId;
	public String clientVersion;
	public String platform;
	public String platformName;
	public String screenSize;
	public String extraInfo;
	public String deviceId;
	public String partnerName;

	public RequestOptions(String gameId, String clientVersion, String platform, String platformName,
			String screenSize, String extraInfo, String deviceId, String partnerName) {
		this.gameId = gameId;
		this.clientVersion = clientVersion;
		this.platform = platform;
		this.platformName = platformName;
		this.screenSize = screenSize;
		this.extraInfo = extraInfo;
		this.deviceId = deviceId;
		this.partnerName = partnerName;
	}

	public final byte[] encode() {
		CodedOutputWriter writer = CodedOutputWriter.newInstance();
		String[] values = { gameId, clientVersion, platform, platformName, screenSize, extraInfo, deviceId, partnerName };
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				writer.writeString(i + 1, values[i]);
			}
		}
		return writer.toByteArray();
	}
}
