package app.ui;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Connection providing the streams used by {@link StreamTransport}.
 */
public interface StreamConnection 
{
	/**
	 * Closes the connection.
	 */
	public void		close();

	/**
	 * Returns the <code>InputStream</code> of this connection.
	 */
	public InputStream	openInputStream();

	/**
	 * Returns the <code>OutputStream</code> of this connection.
	 */
	public OutputStream	openOutputStream();

	/**
	 * Checks if this connection is open.
	 *
	 * @return true iff this object is open
	 */
	public boolean 		isOpen();
}
