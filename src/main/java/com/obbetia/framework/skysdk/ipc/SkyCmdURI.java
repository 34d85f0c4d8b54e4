/*
 * Parses a command address into package (the host), service (the single path segment) and cmd (the
 * query after "cmd="). Addresses without a host, or with any other path shape, are rejected.
 */
package com.obbetia.framework.skysdk.ipc;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A command address of the form "scheme://package/service?cmd=name".
 */
public class SkyCmdURI {
	private String packageName;
	private String serviceName;
	private String cmd;

	public SkyCmdURI(String uri) throws URISyntaxException, SkyCmdPathErrorException {
		URI u = new URI(uri);
		String path = u.getPath();
		if (u.getHost() == null || path == null || !path.matches("/[^/]+")) {
			throw new SkyCmdPathErrorException("bad command path: " + uri);
		}
		packageName = u.getHost();
		serviceName = path.substring(1);
		String query = u.getQuery();
		// A query that does not start with "cmd=" leaves cmd null.
		if (query != null && query.startsWith("cmd=")) {
			cmd = query.substring(4);
		}
	}

	public String getPackageName() {
		return packageName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getCmd() {
		return cmd;
	}

	public static class SkyCmdPathErrorException extends Exception {
		private static final long serialVersionUID = 1L;

		public SkyCmdPathErrorException(String message) {
			super(message);
		}
	}
}
