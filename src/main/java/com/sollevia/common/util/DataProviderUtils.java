package com.sollevia.common.util;

import com.sollevia.common.parser.IParser;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 
 * This class provide a unique way to diferent way (file, url) to get remote content
 * 
 */
public class DataProviderUtils {

    	/**
    	 * Returns true unless an IOException occurs. Data is copied in 1024-byte chunks.
    	 */
    	public static boolean downloadFile(final String pUrl, final File pOutputFile, final int pDefaultTimeOut)
	{
		BufferedInputStream lInput = null;
		FileOutputStream fout = null;
		final byte lData[] = new byte[1024];
		boolean bRes = true;
		
		// Any earlier copy is removed first, so a failed download leaves no previous version
		// behind.
		if (pOutputFile.exists()) {
			pOutputFile.delete();
		}

		// Declaring the ouputstream & inputstream object
		try {
			URL url;
			URLConnection connection;
			InputStream input;
			url = new URL(pUrl);
			// Setting the values to connect wit the server
			connection = url.openConnection();
			// A value of 0 would mean no timeout at all.
			connection.setConnectTimeout(pDefaultTimeOut);
			connection.setReadTimeout(pDefaultTimeOut);
			// getting the stream from server
			input = connection.getInputStream();
			lInput = new BufferedInputStream(input);
			int count;
			// Defining the output stream to point to destination file
			fout = new FileOutputStream(pOutputFile);
			// Reading the chunks of bytes from the server and writing those to
			// target file
			while ((count = lInput.read(lData)) >= 0) {
				// writing the data to target file
				fout.write(lData, 0, count);
			}
		}
		catch (IOException lIOE)
		{
			lIOE.printStackTrace();
			bRes = false;
		}
		finally
		{
			if (lInput != null)
			{
				try {
					lInput.close();
				} catch (IOException lIOExc)
				{
					lIOExc.printStackTrace();
				}
			}
			if (fout != null)
			{
				try {
					fout.close();
				} catch (IOException lIOExc)
				{
					lIOExc.printStackTrace();
					bRes = false;
				}
			}
		}
		
		return bRes;
	}
	
    /**
     * Load a local file if existing, and parse it with the given parser.
     * 
     * @param pPath file to parse
     * @param pParser parser used as deserializer
     * @return new deserialized object
     */
    public static <T> T loadFileAndParse(final String pPath, final IParser<T> pParser)
    {
        
		T result = null;
		BufferedInputStream lInput = null;
		
		try
		{
			lInput  = new BufferedInputStream(new FileInputStream(pPath));
			
			// parse must run before getResult, since the parser instance holds the result.
			pParser.parse(lInput);
			
			// Get the result
			result = pParser.getResult();
		}
		catch (IOException lNotFe)
		{
			lNotFe.printStackTrace();
		}
		finally
		{
			if (lInput != null)
			{
				try {
					lInput.close();
				} catch (IOException lIOE)
				{
					lIOE.printStackTrace();
				}
			}
		}

		return result;
    }

    
    /**
     * Download a remote file and parse it if existing.
     * 
     * @param pUrl
     * @param pParser parser used as deserializer
     * @return new deserialized object
     */
    public static <T> T downloadAndParse(final String pUrl, final IParser<T> pParser, final int pDefaultTimeOut)
    {
    	T result = null;
    	BufferedInputStream lInput = null;
    	
    	try {
            URL url;
	        URLConnection connection;
	        InputStream input;
	        url = new URL(pUrl);
	        // Setting the values to connect wit the server
	        connection = url.openConnection();
	        connection.setConnectTimeout(pDefaultTimeOut);
	        connection.setReadTimeout(pDefaultTimeOut);
	        // getting the stream from server
	        input = connection.getInputStream();
	        lInput = new BufferedInputStream(input);
	
	        pParser.parse(lInput);
	        
	        result = pParser.getResult();
       } catch (IOException lIOE)
       {
			lIOE.printStackTrace();
       } finally {
			 if (lInput != null)
		     {
		        try {
		             lInput.close();
		        } catch (IOException lIOExc)
		        {
		             lIOExc.printStackTrace();
		        }
		     }      
        }

    	
    	return result;
    }
    
    
    
    /**
     * Download a remote file, sending the given parameters as POST body, and parse it if existing.
     * 
     * @param pUrl
     * @param pParser parser used as deserializer
     * @param params POST parameters, may be null
     * @return new deserialized object
     */
    public static <T> T downloadAndParseWithPostParams(final String pUrl, final IParser<T> pParser, List<NameValuePair> params, final int pDefaultTimeOut)
    {
    	T result = null;
    	BufferedInputStream lInput = null;
    	
    	try {
            URL url;
	        URLConnection connection;
	        InputStream input;
	        url = new URL(pUrl);
	        // Setting the values to connect wit the server
	        connection = url.openConnection();
	        connection.setConnectTimeout(pDefaultTimeOut);
	        connection.setReadTimeout(pDefaultTimeOut);
	        
	        // add post parameters
	        connection.setDoOutput(true);
	        //Create OutputStream to write parameters
	        if (params != null) {
	        	// The body has to be written before getInputStream, which sends the request.
	        	OutputStream os = connection.getOutputStream();
				//Wrap OutputStream with a BufferedWriter
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				//Write url parameters and flush data to the server
				try {
					writer.write(getQuery(params));
				} finally {
					// Closing the writer flushes the buffered body.
					writer.close();
					os.close();
				}
	        }
	        
	        // getting the stream from server
	        input = connection.getInputStream();
	        lInput = new BufferedInputStream(input);
	
	        pParser.parse(lInput);
	        
	        result = pParser.getResult();
       } catch (IOException lIOE)
       {
			lIOE.printStackTrace();
       } finally {
			 if (lInput != null)
		     {
		        try {
		             lInput.close();
		        } catch (IOException lIOExc)
		        {
		             lIOExc.printStackTrace();
		        }
		     }      
        }

    	
    	return result;
    }
    
    /**
     * Builds an application/x-www-form-urlencoded body. For example, a=1 and b="x y" give
     * "a=1&b=x+y". An empty list gives "". A null name or value makes URLEncoder throw.
     */
    private static String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
    	StringBuilder result = new StringBuilder();
    	boolean first = true;
    	
    	//Creates name-value pairs 
    	for (NameValuePair pair : params)
    	{
    	        if (first)
    	            first = false;
    	        else
    	            result.append("&");

    	        result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
    	        result.append("=");
    	        result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
    	}

    	return result.toString();
	}

}
