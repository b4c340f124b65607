/*
 * Reads and writes small XML configuration documents and raw byte files through the app's Context.
 * Readers load a whole document as a string, from a raw resource or from a file in the app's
 * private files directory, and return an empty string on any failure. Node access parses the
 * string with dom4j and touches only direct children of the root element. The setters change one
 * node's text and then write the whole document back through WriteDoc, which replaces the saved
 * file.
 */
package xs.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class XsFileAdapter {
	//读取资源文件中指定节点文本
	public static String getNodeStringFromRes(Context context,String node, int rid) { 
		String nodeValue = "";
		// Reads the whole raw resource; an empty result, from a missing resource or a read
		// failure, ends here with an empty string.
		String xmlDoc = getStringFromRes(context,rid);
		if (xmlDoc.length() ==0)
		{
			return "";
		}
		try {
			Document doc = DocumentHelper.parseText(xmlDoc);
			Element rootElm = doc.getRootElement();
			// Only direct children of the root are searched; a missing child gives null, and the
			// NullPointerException from getText is swallowed, so the method returns an empty
			// string.
			Element MemberElm = rootElm.element(node);
			nodeValue = MemberElm.getText();
		} catch (Exception e) {

		}
		return nodeValue;
	}
	//读取资源文件中文本
	public static String getStringFromRes(Context context,int rid) 
	{
		String xmlDoc ="";
		try {
			// 获得res资源对象  
			Resources res = context.getResources();
			// The buffer is sized by available() and filled by one read; the bytes decode with the
			// platform default charset, and any failure leaves the empty string.
			InputStream in = res.openRawResource(rid); 
			// 流的大小
			int length = in.available();
			// 创建字节数组
			byte[] buffer = new byte[length];
			// 读取内容
			in.read(buffer);
			// 关闭
			in.close(); 
			xmlDoc = new String(buffer); 
		} catch (Exception e) {
		}
		return xmlDoc;
	}
	//获取配置文件字符串
	public static String getDocumentStr(Context ctx,String DocName)
	{
		String xmlDoc = "";
        try   
        {   
            // Opens a file by name in the app's private files directory; a missing file prints the
            // trace and yields an empty string, which callers treat as no saved config.
            InputStream is = ctx.openFileInput(DocName);   
            // 流的大小    
            int length = is.available();   
            // 创建字节数组    
            byte[] buffer = new byte[length];   
            // 读取内容    
            is.read(buffer);   
            // 关闭    
            is.close();    
            xmlDoc = new String(buffer);    
        }    
        catch(Exception e)   
        { 
        	e.printStackTrace();  
        }  
		return xmlDoc; 		
	}
	//获取配置文件节点文本
	public static String getConfigNodeTxt(Context ctx,String DocName,String NodeName)
	{
		String nodeValue = "";
		try {
			String text = getDocumentStr(ctx,DocName);
			// Empty text skips parsing; a parse error or a missing node is swallowed, and both
			// give an empty string.
			if (text.length() >0){
				Document doc = DocumentHelper.parseText(text);
				Element rootElm = doc.getRootElement();
				Element MemberElm = rootElm.element(NodeName);
				nodeValue=MemberElm.getText();
			} else {
				nodeValue = "";
			}
		} catch (Exception e) {
			
		}
		return nodeValue;
	} 

	//写入XML
	public static boolean WriteDoc(Context ctx,String path,String txt)
	{
        boolean success = false;
		try {
			//openFileOutput第二个参数为 文件的操作模式  
			//Context.MODE_APPEND  若文件已经存在则在已有内容追加，否则新创
			//Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE    //设置为'读''写'
			//Context.MODE_PRIVATE    默认操作模式,以MODE_PRIVATE模式打开的文件
			//存放在 /data/data/包名/files 目录下 
			OutputStream os =ctx.openFileOutput(path, Context.MODE_PRIVATE); 
			// MODE_PRIVATE replaces any existing content with txt, written in the default charset;
			// success becomes true only after both close calls return.
			OutputStreamWriter osw = new OutputStreamWriter(os); 
			osw.write(txt);
			osw.close();
			os.close();
			success = true;
	    } catch (FileNotFoundException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        }		
		return success;
	}
	//设置配置文件节点文本
	public static boolean setConfigNodeTxt(Context ctx,String DocName, int resid,String NodeName,String Value)
	{
        boolean success = false;
		try {
			// 在已保存的配置上修改，没有时才用资源里的默认配置
			String xmlDoc = getDocumentStr(ctx,DocName);
			if (xmlDoc.length() == 0)
				xmlDoc = getStringFromRes(ctx,resid);  
			// If the saved and resource text are both empty, parsing throws and the method returns
			// false. The first successful call copies the resource default into the saved file
			// with one node changed.
			Document doc = DocumentHelper.parseText(xmlDoc);
			Element rootElm = doc.getRootElement();		
			Element MemberElm = rootElm.element(NodeName);
			MemberElm.setText(Value);
			success = WriteDoc(ctx,DocName , doc.asXML()); 
	    } catch (Exception e) {
        	
        }		
		return success;
	}
	
	//设置配置文件节点文本
	public static boolean setConfigNodeValue(Context ctx,String docName, String xmldoc,String NodeName,String Value)
	{
        boolean success = false;
		try {
			Log.i("App config=", docName);
			// The caller supplies the XML text, so any saved file is overwritten with that text
			// plus the one changed node.
			Document doc = DocumentHelper.parseText(xmldoc);
			Element rootElm = doc.getRootElement();		
			Element MemberElm = rootElm.element(NodeName);
			MemberElm.setText(Value);
			success = WriteDoc(ctx,docName , doc.asXML()); 
			Log.i("App configxml=", doc.asXML());
	    } catch (Exception e) {
        	e.printStackTrace();
        }		
		return success;		
	}

	/**
	 * Appends to a file at the given path rather than in the private files directory; the stream
	 * is flushed, closed in finally, and failures are only printed.
	 */
	public static void writeToBytes(byte[] bytes,String fileName) {
		FileOutputStream fos = null;
		try {
			  // 输出时默认创建文件 第二个参数若为true则追加文本内容
			fos = new FileOutputStream(fileName, true);
			fos.write(bytes);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {

			}
		}
    }
}
