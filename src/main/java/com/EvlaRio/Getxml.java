/*
 * Loads filter and mask settings from XML assets bundled with the app and turns each group of tags
 * into a map from tag name to text value. The constructor stores the Context in a static field
 * that every parse method reads, so an instance must be built before any call. ReadXML returns
 * single filters and filter groups in one list and leaves the members of each group in the public
 * mdatapavtimes list; getframe and getmaskbelow read lomo_configure.xml instead. Parsed nodes pass
 * through shared fields that each method overwrites, and Clearclass drops them.
 */
package com.EvlaRio;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Getxml {

	/**
	 * Static, so the Context from the most recently constructed instance is the one every instance
	 * uses for asset and resource lookups.
	 */
	public static Context context1 = null;
	/**
	 * Static scratch map shared by all instances; each parse loop replaces it with a fresh map
	 * before filling it, so maps already added to a list are not changed by later iterations.
	 */
	private static Map<String, Object> item = null;
	private List<Map<String, Object>> recordFileset=null;
	private Node firstNode=null;
    private Element childElement=null;
    private Element element=null;
    private Element dictElement=null;
	private NodeList dictChildNodes=null;
	private NodeList childnotes=null;
	/**
	 * Filled only by ReadXML, as a side effect: one entry per dictin element, which callers read
	 * after ReadXML returns.
	 */
	public List<Map<String, Object>> mdatapavtimes=null; 
	private Element indexElement=null;
	private String fileDirectory= "/sdcard/LomoLomo/image/";

	public Getxml(Context context) {
		Getxml.context1=context;
	}

	/**
	 * Builds the result in two passes over filter_configure.xml: every dict element becomes one
	 * entry appended in document order, then every dictarray element becomes a group entry
	 * inserted at the position its index tag names, while its dictin children go to mdatapavtimes.
	 * Both lists are recreated on each call, so lists returned by earlier calls stay as they were.
	 */
	public List<Map<String, Object>> ReadXML(){
		mdatapavtimes=new ArrayList<Map<String, Object>>();
		recordFileset=new ArrayList<Map<String, Object>>();
		// Any exception or error in this block, including a tag that is absent, ends parsing
		// and is logged. The method then returns only the entries added before the failure.
		try {
			// 得到DOM解析器的工厂实例
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 从DOM工厂获得DOM解析器
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 把要解析的xml文档转化为输入流，以便DOM解析器解析它
			Document xmlDoc = builder.parse(Getxml.context1.getResources().getAssets().open("filter_configure.xml"));
			// 得到xml根元素
			Element root = xmlDoc.getDocumentElement();
			// 得到根元素所有子节点
			NodeList nodeList = root.getElementsByTagName("dict");
			// 遍历根元素的所有子节点
			for (int i = 0; i < nodeList.getLength(); i++) {
				//清空chindnotes对象
				childnotes=null;
			    // 得到的所有子节点 
				element=(Element) nodeList.item(i);
				// Each tag below is looked up among all descendants of this dict; the first match
				// gives both the map key (its tag name) and the value (its first child's text). A
				// dict lacking any of these tags makes GetElementname throw, which ends the whole
				// parse.
				item = new HashMap<String, Object>();
				childnotes=element.getElementsByTagName("Contrast");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("Brightness");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("Saturation");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("Hue");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("Red");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("Green");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("Blue");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("RedOffset");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("GreenOffset");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("BlueOffset");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("Mask");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("Blending");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("Gamma");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("FilterName");
				// FilterName holds a string resource name; the map keeps the resolved display
				// string instead of the raw name.
				item.put(GetElementname(childnotes),GetFiltername(GetElementvale(childnotes).toString()));
				childnotes=element.getElementsByTagName("FilterImage");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("FrameIndex");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("EffectId");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("IsOriginal");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("MaskBelowIndex");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("MaskAboveIndex");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("NotUseVignet");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("NotUserWhiteLight");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("NotUseropencv");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				// Marks a single filter: type 0 with no group position (typeindex -1), whereas
				// group entries below use type 1 and their loop index.
				item.put("type", "0");
				item.put("typeindex", "-1");
				item.put("update", "0");
				recordFileset.add(item);
				//清空element对象
				childnotes=null;
				element=null;
			}

			nodeList = root.getElementsByTagName("dictarray");
			// 遍历根元素的所有子节点
			for (int i = 0; i < nodeList.getLength(); i++) {
				item = new HashMap<String, Object>();
				// A group entry carries no colour settings of its own, so each numeric key gets
				// -1, while NotUseropencv is set to 1.
				item.put("Contrast","-1");
				item.put("Brightness","-1");
				item.put("Saturation","-1");
				item.put("Hue","-1");
				item.put("Red","-1");
				item.put("Green","-1");
				item.put("Blue","-1");
				item.put("RedOffset","-1");
				item.put("GreenOffset","-1");
				item.put("BlueOffset","-1");
				item.put("Mask","-1");
				item.put("Blending","-1");
				item.put("Gamma","-1");
				item.put("EffectId","-1");
				item.put("IsOriginal","-1");
				item.put("MaskBelowIndex","-1");
				item.put("MaskAboveIndex","-1");
				item.put("NotUseVignet","-1");
				item.put("NotUserWhiteLight","-1");
				item.put("NotUseropencv","1");
				// typeindex records the group's position among dictarray elements as a String; the
				// dictin entries of this group store the same i as a boxed Integer.
				item.put("typeindex", String.valueOf(i));
				item.put("type","1");

				item.put("update", "0");
				childnotes=null;
			    // 得到的所有子节点 
				element=(Element) nodeList.item(i);
				childnotes=element.getElementsByTagName("name");
                indexElement=(Element) childnotes.item(0);						                    
                // Only the first name, FilterImagename and FrameIndexname descendants are read,
                // each through its first child's text.
                item.put("FilterName", GetFiltername(indexElement.getChildNodes().item(0).getNodeValue()));	
                childnotes=element.getElementsByTagName("FilterImagename");
                indexElement=(Element) childnotes.item(0);						                    
                item.put("FilterImage", indexElement.getChildNodes().item(0).getNodeValue());	
                childnotes=element.getElementsByTagName("FrameIndexname");
                indexElement=(Element) childnotes.item(0);						                    
                item.put("FrameIndex", indexElement.getChildNodes().item(0).getNodeValue());	
                childnotes=element.getElementsByTagName("index");
                indexElement=(Element) childnotes.item(0);						                    
				// Inserts rather than appends: the index text must parse as an int from 0 to the
				// current list size, or add throws and parsing stops. Example: with three dict
				// entries already listed, index 1 places the group at position 1 and shifts the
				// later two up; index 4 would throw.
				recordFileset.add(Integer.valueOf(indexElement.getChildNodes().item(0).getNodeValue()), item);
				NodeList nodeListdict=element.getElementsByTagName("dictin");
				for (int j = 0; j < nodeListdict.getLength(); j++) {
					//清空dchindnotes对象
					dictChildNodes=null;
				    // 得到的所有子节点 
					dictElement=(Element) nodeListdict.item(j);
					// Each dictin element yields a map of the same tags a dict reads, except
					// NotUseropencv, and without type or update keys.
					item = new HashMap<String, Object>();
					dictChildNodes=dictElement.getElementsByTagName("Contrast");
					item.put(GetElementname(dictChildNodes),GetElementvale(dictChildNodes));
					dictChildNodes=dictElement.getElementsByTagName("Brightness");
					item.put(GetElementname(dictChildNodes),GetElementvale(dictChildNodes));
					dictChildNodes=dictElement.getElementsByTagName("Saturation");
					item.put(GetElementname(dictChildNodes),GetElementvale(dictChildNodes));
					dictChildNodes=dictElement.getElementsByTagName("Hue");
					item.put(GetElementname(dictChildNodes),GetElementvale(dictChildNodes));
					dictChildNodes=dictElement.getElementsByTagName("Red");
					item.put(GetElementname(dictChildNodes),GetElementvale(dictChildNodes));
					dictChildNodes=dictElement.getElementsByTagName("Green");
					item.put(GetElementname(dictChildNodes),GetElementvale(dictChildNodes));
					dictChildNodes=dictElement.getElementsByTagName("Blue");
					item.put(GetElementname(dictChildNodes),GetElementvale(dictChildNodes));
					dictChildNodes=dictElement.getElementsByTagName("RedOffset");
					item.put(GetElementname(dictChildNodes),GetElementvale(dictChildNodes));
					dictChildNodes=dictElement.getElementsByTagName("GreenOffset");
					item.put(GetElementname(dictChildNodes),GetElementvale(dictChildNodes));
					dictChildNodes=dictElement.getElementsByTagName("BlueOffset");
					item.put(GetElementname(dictChildNodes),GetElementvale(dictChildNodes));
					dictChildNodes=dictElement.getElementsByTagName("Mask");
					item.put(GetElementname(dictChildNodes),GetElementvale(dictChildNodes));
					dictChildNodes=dictElement.getElementsByTagName("Blending");
					item.put(GetElementname(dictChildNodes),GetElementvale(dictChildNodes));
					dictChildNodes=dictElement.getElementsByTagName("Gamma");
					item.put(GetElementname(dictChildNodes),GetElementvale(dictChildNodes));
					dictChildNodes=dictElement.getElementsByTagName("FilterName");
					item.put(GetElementname(dictChildNodes),GetFiltername(GetElementvale(dictChildNodes).toString()));
					dictChildNodes=dictElement.getElementsByTagName("FilterImage");
					item.put(GetElementname(dictChildNodes),GetElementvale(dictChildNodes));
					dictChildNodes=dictElement.getElementsByTagName("FrameIndex");
					item.put(GetElementname(dictChildNodes),GetElementvale(dictChildNodes));
					dictChildNodes=dictElement.getElementsByTagName("EffectId");
					item.put(GetElementname(dictChildNodes),GetElementvale(dictChildNodes));
					dictChildNodes=dictElement.getElementsByTagName("IsOriginal");
					item.put(GetElementname(dictChildNodes),GetElementvale(dictChildNodes));
					dictChildNodes=dictElement.getElementsByTagName("MaskBelowIndex");
					item.put(GetElementname(dictChildNodes),GetElementvale(dictChildNodes));
					dictChildNodes=dictElement.getElementsByTagName("MaskAboveIndex");
					item.put(GetElementname(dictChildNodes),GetElementvale(dictChildNodes));
					dictChildNodes=dictElement.getElementsByTagName("NotUseVignet");
					item.put(GetElementname(dictChildNodes),GetElementvale(dictChildNodes));
					dictChildNodes=dictElement.getElementsByTagName("NotUserWhiteLight");
					item.put(GetElementname(dictChildNodes),GetElementvale(dictChildNodes));
					// Links this member to its group by the dictarray position i, not by the index
					// tag value used for insertion.
					item.put("typeindex", i);
					mdatapavtimes.add(item);
					
				}	
                nodeListdict=null;
				//清空element对象
				dictElement=null;
				dictChildNodes=null;       
				indexElement=null;
			}

          } catch (IOException | SAXException | ParserConfigurationException e) {
             Log.e("Getxml", "Failed to read filter_configure.xml", e);
         } catch (Throwable e) {
             // This also catches the NullPointerException raised for a missing tag or an element
             // with no children, and the resource failure from GetFiltername.
             Log.e("Getxml", "Failed to read filter_configure.xml", e);
         }
          // Reached on success and after a logged failure alike.
          childnotes=null;
		return recordFileset;
	}
	
	/**
	 * Resolves a string resource by its name in this app's package. getIdentifier yields 0 for an
	 * unknown name, and getString(0) then throws Resources.NotFoundException, which aborts the
	 * caller's parse.
	 */
	private String GetFiltername(String strfilter){
		int sid=Getxml.context1.getResources().getIdentifier(strfilter, "string", Getxml.context1.getPackageName());
		String filterName = Getxml.context1.getResources().getString(sid);
		return filterName;
	}
	
	/**
	 * Takes the first node of the list and returns the value of its first child, which for a text
	 * child is the tag's text. An empty list, or an element with no children, leads to a
	 * NullPointerException; an element as first child gives null.
	 */
	private String GetElementvale(NodeList nodes){
	    firstNode= nodes.item(0);
	    childElement=(Element) firstNode;
	    return childElement.getChildNodes().item(0).getNodeValue();
	}
	
	/**
	 * Returns the tag name of the first match, which equals the name passed to
	 * getElementsByTagName, so map keys match the searched tags exactly.
	 */
	private String GetElementname(NodeList nodes){
	    firstNode= nodes.item(0);
	    childElement=(Element) firstNode;
	    return childElement.getNodeName();
	}
	
	/**
	 * Reads lomo_configure.xml and returns one map per dict element, keyed by its mask and blend
	 * tags; add at size() appends, so order follows the document. Unlike ReadXML, no type or index
	 * keys are added.
	 */
	public List<Map<String, Object>> getframe(){
		recordFileset=new ArrayList<Map<String, Object>>();
		try {
			// 得到DOM解析器的工厂实例
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 从DOM工厂获得DOM解析器
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 把要解析的xml文档转化为输入流，以便DOM解析器解析它
			Document xmlDoc = builder.parse(Getxml.context1.getResources().getAssets().open("lomo_configure.xml"));
			// 得到xml根元素
			Element root = xmlDoc.getDocumentElement();
			// 得到根元素所有子节点
			NodeList nodeList = root.getElementsByTagName("dict");
			
			// 遍历根元素的所有子节点
			for (int i = 0; i < nodeList.getLength(); i++) {
				//清空chindnotes对象
				childnotes=null;
			    // 得到的所有子节点 
				element=(Element) nodeList.item(i);
				item = new HashMap<String, Object>();
				childnotes=element.getElementsByTagName("mask");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("blend");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				recordFileset.add(recordFileset.size(), item);
				
				//清空element对象
				element=null;
				childnotes=null;
				 
			}
			
		} catch (IOException | SAXException | ParserConfigurationException e) {
			Log.e("Getxml", "Failed to read frames from lomo_configure.xml", e);
		} catch (Throwable e) {
			Log.e("Getxml", "Failed to read frames from lomo_configure.xml", e);
		}
		return recordFileset;
		
	}
	
	/**
	 * Returns maskblow entries first, then maskabove entries, in one list. maskzt tells them apart
	 * (0 for the first kind, 1 for the second) and maskindex counts within each kind, restarting
	 * at 0. Example: two maskblow and three maskabove elements give five maps with maskindex 0, 1,
	 * 0, 1, 2.
	 */
	public List<Map<String, Object>> getmaskbelow(){
		recordFileset=new ArrayList<Map<String, Object>>();
		try {
			// 得到DOM解析器的工厂实例
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 从DOM工厂获得DOM解析器
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 把要解析的xml文档转化为输入流，以便DOM解析器解析它
			Document xmlDoc = builder.parse(Getxml.context1.getResources().getAssets().open("lomo_configure.xml"));
			// 得到xml根元素
			Element root = xmlDoc.getDocumentElement();
			// 得到根元素所有子节点
			NodeList nodeList = root.getElementsByTagName("maskblow");
			// 遍历根元素的所有子节点
			for (int i = 0; i < nodeList.getLength(); i++) {
				//清空dchindnotes对象
				childnotes=null;
			    // 得到的所有子节点 
				element=(Element) nodeList.item(i);
				item = new HashMap<String, Object>();
				childnotes=element.getElementsByTagName("mask");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("blend");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				item.put("maskzt", "0");
				item.put("maskindex",String.valueOf(i));
				recordFileset.add(recordFileset.size(), item);
			}
			nodeList = root.getElementsByTagName("maskabove");
			for (int i = 0; i < nodeList.getLength(); i++) {
				//清空dchindnotes对象
				childnotes=null;
			    // 得到的所有子节点 
				element=(Element) nodeList.item(i);
				item = new HashMap<String, Object>();
				childnotes=element.getElementsByTagName("mask");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				childnotes=element.getElementsByTagName("blend");
				item.put(GetElementname(childnotes),GetElementvale(childnotes));
				item.put("maskzt", "1");
				item.put("maskindex", String.valueOf(i));
				recordFileset.add(recordFileset.size(), item);
			}
			 //清空对象
			 childnotes=null;
			 item=null;
			 element=null;
		} catch (IOException | SAXException | ParserConfigurationException e) {
			Log.e("Getxml", "Failed to read masks from lomo_configure.xml", e);
		} catch (Throwable e) {
			Log.e("Getxml", "Failed to read masks from lomo_configure.xml", e);
		}
		return recordFileset;
	}
	
	/**
	 * Drops the references this instance holds so parsed nodes and lists can be collected; lists
	 * already returned to callers stay usable. mdatapavtimes must be read before this call, and
	 * since item is static it becomes null for every instance.
	 */
	public  void Clearclass() {
		if(recordFileset!=null)
			recordFileset=null;
		if(item!=null)
			item=null;
		if(firstNode!=null)
			firstNode=null;
		if(childElement!=null)
			childElement=null;
	    if(element!=null)
	    	element=null;
	    if(dictElement!=null)
	    	dictElement=null;
		if(dictChildNodes!=null)
			dictChildNodes=null;
		if(childnotes!=null)
			childnotes=null;
		if(mdatapavtimes!=null)
			mdatapavtimes=null;
		if(indexElement!=null)
			indexElement=null;
   }
}
