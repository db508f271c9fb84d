// Part of the replacement server that stands in for the catalog server that cannot be had.
package catalogserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One API call: the query and form parameters, the raw body, the uploaded file, the caller's
 * token and device, and the base URL that every URL in the answer uses.
 */
class Request
{
	final String httpMethod;
	final Map<String, String> query= new LinkedHashMap<String, String>();
	final Map<String, String> form= new LinkedHashMap<String, String>();
	final String body;
	final String token;
	final String device;
	final String base;
	final String remote;
	byte[] file;

	Request(HttpExchange exchange) throws IOException
	{
		httpMethod= exchange.getRequestMethod();
		String host= exchange.getRequestHeaders().getFirst("Host");
		if(host==null)host= "127.0.0.1:"+exchange.getLocalAddress().getPort();
		base= "http://"+host;
		remote= exchange.getRemoteAddress().getAddress().getHostAddress();
		token= exchange.getRequestHeaders().getFirst("X-Token");
		device= exchange.getRequestHeaders().getFirst("X-Device");
		parsePairs(exchange.getRequestURI().getRawQuery(), query);

		byte[] bytes= exchange.getRequestBody().readAllBytes();
		String type= exchange.getRequestHeaders().getFirst("Content-Type");
		if(type!=null && type.toLowerCase().startsWith("multipart/form-data") || bytes.length>2 && bytes[0]=='-' && bytes[1]=='-')
		{
			body= "";
			file= multipartFile(bytes);
		}
		else
		{
			body= text(bytes);
			parsePairs(body, form);
		}
	}

	/** A parameter from the query, else from the form body; null when absent or empty. */
	String get(String name)
	{
		String value= query.get(name);
		if(value==null || value.length()==0)value= form.get(name);
		return(value==null || value.length()==0 ? null : value);
	}

	boolean isPost()
	{
		return("POST".equalsIgnoreCase(httpMethod));
	}

	/** Body bytes as UTF-8 when they are valid UTF-8, else as ISO-8859-1. */
	static String text(byte[] bytes)
	{
		try
		{
			return(StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString());
		}
		catch(CharacterCodingException e)
		{
			return(new String(bytes, StandardCharsets.ISO_8859_1));
		}
	}

	static void parsePairs(String raw, Map<String, String> into)
	{
		if(raw==null)return;
		for(String pair : raw.split("&"))
		{
			if(pair.length()==0)continue;
			int eq= pair.indexOf('=');
			if(eq<0)into.put(decode(pair), "");
			else into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq+1)));
		}
	}

	/**
	 * Percent and plus decoding that leaves a stray '%' as it is. A value that carries an encoded
	 * '%' or '+' was encoded twice (searches repeated from the history) and is decoded twice.
	 */
	static String decode(String value)
	{
		String once= decodeOnce(value);
		return(value.matches(".*%(25|2[Bb]).*") ? decodeOnce(once) : once);
	}

	static String decodeOnce(String value)
	{
		ByteArrayOutputStream out= new ByteArrayOutputStream();
		for(int i=0; i<value.length(); i++)
		{
			char c= value.charAt(i);
			if(c=='+')out.write(' ');
			else if(c=='%' && i+2<value.length() && Character.digit(value.charAt(i+1), 16)>=0 && Character.digit(value.charAt(i+2), 16)>=0)
			{
				out.write(Integer.parseInt(value.substring(i+1, i+3), 16));
				i+= 2;
			}
			else out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
		}
		return(text(out.toByteArray()));
	}

	/** The content of the first part that carries a file name (or else the first part); the body's first line names the boundary. */
	static byte[] multipartFile(byte[] bytes)
	{
		String all= new String(bytes, StandardCharsets.ISO_8859_1);
		int lineEnd= all.indexOf("\r\n");
		if(lineEnd<0)return(null);
		String mark= all.substring(0, lineEnd);
		byte[] first= null;
		int start= all.indexOf(mark);
		while(start>=0)
		{
			int headersStart= start+mark.length();
			int next= all.indexOf(mark, headersStart);
			int headersEnd= all.indexOf("\r\n\r\n", headersStart);
			if(next<0 || headersEnd<0 || headersEnd>next)break;
			String headers= all.substring(headersStart, headersEnd);
			int end= next;
			if(end>=2 && all.charAt(end-2)=='\r' && all.charAt(end-1)=='\n')end-= 2;
			byte[] content= all.substring(headersEnd+4, end).getBytes(StandardCharsets.ISO_8859_1);
			if(headers.contains("filename="))return(content);
			if(first==null)first= content;
			start= next;
		}
		return(first);
	}
}
