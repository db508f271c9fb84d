// Part of the replacement server that stands in for the catalog server that cannot be had.
package catalogserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the catalog server that cannot be had: a small HTTP server on loopback that
 * answers the app's API at /api, the pictures and icons at /img/ and ad pages at /web/, from data
 * that it seeds from its data folder at each start and changes as requests come.
 */
public class CatalogServer
{
	private static final DateTimeFormatter kTimeFormat= DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
	private static final Pattern kTime= Pattern.compile("(\\d{4})-(\\d\\d)-(\\d\\d)[T ](\\d\\d):(\\d\\d)(?::(\\d\\d))?(?:\\.\\d+)?\\s*(Z|[+\\- ]\\d\\d:?\\d\\d)?.*");

	private final HttpServer http;
	private final ExecutorService executor;
	private final Catalog catalog;
	private final File dataDir;

	private CatalogServer(int port, File dataDir) throws IOException
	{
		this.dataDir= dataDir;
		catalog= new Catalog(dataDir);
		http= HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor= Executors.newCachedThreadPool();
		http.setExecutor(executor);
		http.createContext("/", this::handle);
	}

	/** Starts a server on 127.0.0.1 (port 0: a free one) with the seed data of dataDir. */
	public static CatalogServer start(int port, File dataDir) throws IOException
	{
		CatalogServer server= new CatalogServer(port, dataDir);
		server.http.start();
		return(server);
	}

	public int port()
	{
		return(http.getAddress().getPort());
	}

	public String baseUrl()
	{
		return("http://127.0.0.1:"+port());
	}

	public void stop()
	{
		http.stop(0);
		executor.shutdownNow();
	}

	/** Arguments: port (0 for a free one), data folder. Prints the base URL. */
	public static void main(String[] args) throws IOException
	{
		CatalogServer server= start(args.length>0 ? Integer.parseInt(args[0]) : 8080, new File(args.length>1 ? args[1] : "stubs/server/data"));
		System.out.println(server.baseUrl());
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String path= exchange.getRequestURI().getPath();
			String page= path.startsWith("/web/") ? catalog.webPage(path.substring(5)) : null;
			if(path.equals("/api"))
			{
				send(exchange, 200, "text/xml; charset=UTF-8", catalog.api(new Request(exchange)).getBytes(StandardCharsets.UTF_8));
			}
			else if(path.startsWith("/img/pic"))
			{
				byte[] picture= catalog.picture(path.substring(5));
				send(exchange, picture==null ? 404 : 200, "image/png", picture);
			}
			else if(path.startsWith("/img/") && path.indexOf('/', 5)<0 && new File(dataDir, path.substring(1)).isFile())
			{
				send(exchange, 200, "image/png", Files.readAllBytes(new File(dataDir, path.substring(1)).toPath()));
			}
			else if(page!=null)
			{
				send(exchange, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
			}
			else send(exchange, 404, "text/plain", null);
		}
		catch(IOException | RuntimeException e)
		{
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException
	{
		if(body==null)body= "Not found".getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try(OutputStream out= exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	/** The wall clock through java.time, which a host that fakes System.currentTimeMillis (Robolectric) leaves alone. */
	static long now()
	{
		return(Instant.now().toEpochMilli());
	}

	static String formatTime(long millis)
	{
		return(OffsetDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(kTimeFormat));
	}

	/** Milliseconds of an ISO-8601 time, with or without seconds and offset (a '+' read as a space too); 0 when unreadable. */
	static long parseTime(String text)
	{
		Matcher m= text==null ? null : kTime.matcher(text.trim());
		if(m==null || !m.matches())return(0);
		LocalDateTime local= LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
				Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), m.group(6)==null ? 0 : Integer.parseInt(m.group(6)));
		String zone= m.group(7);
		ZoneOffset offset;
		if(zone==null)offset= ZoneId.systemDefault().getRules().getOffset(local);
		else if(zone.equals("Z"))offset= ZoneOffset.UTC;
		else offset= ZoneOffset.of((zone.charAt(0)=='-' ? "-" : "+")+zone.substring(1, 3)+":"+zone.substring(zone.length()-2));
		return(local.toInstant(offset).toEpochMilli());
	}
}
