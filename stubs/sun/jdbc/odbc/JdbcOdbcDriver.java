/*
 * Stand-in for the JDBC-ODBC bridge, which left the JDK with Java 8, and for its ODBC data-source
 * setting. A jdbc:odbc:<DSN> URL is looked up in odbc.properties (the part odbc.ini plays), and the
 * connection, with the user and password it was given, is handed to the JDBC driver of the URL
 * found there.
 */
package sun.jdbc.odbc;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver
{
	private static final String PREFIX = "jdbc:odbc:";

	static
	{
		try
		{
			DriverManager.registerDriver(new JdbcOdbcDriver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		String dsn = url.substring(PREFIX.length());
		Properties dataSources = new Properties();
		try (InputStream in = JdbcOdbcDriver.class.getResourceAsStream("/odbc.properties"))
		{
			if (in != null)
				dataSources.load(in);
		}
		catch (IOException e)
		{
			throw new SQLException("Can't read odbc.properties", e);
		}
		String target = dataSources.getProperty(dsn);
		if (target == null)
			throw new SQLException("Data source name not found: " + dsn, "IM002");
		return DriverManager.getConnection(target, info);
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
