package com.velrodor.servers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * The pictures and files that the records name (article, post and head pictures, the releases), served as bytes
 * with their content type: data/files/PATH answers at /PATH on every host; head pictures that users upload are
 * stored the same way while the servers run.
 */
final class StoredFiles {
	private static HttpStandIn server;

	private StoredFiles() {
	}

	static void register(HttpStandIn http) throws IOException {
		server = http;
		Path root = Paths.get(System.getProperty("velrodor.data.dir", "stubs/servers/data"), "files");
		try (Stream<Path> all = Files.walk(root)) {
			all.filter(Files::isRegularFile).forEach(file -> {
				try {
					String path = "/" + root.relativize(file).toString().replace('\\', '/');
					store(path, Files.readAllBytes(file));
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
		}
	}

	/** Serves the bytes at the path with the content type of its ending. */
	static void store(String path, byte[] bytes) {
		server.file(path, type(path), bytes);
	}

	static String type(String path) {
		String name = path.toLowerCase();
		return name.endsWith(".png") ? "image/png"
				: name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
				: name.endsWith(".gif") ? "image/gif"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
	}
}
