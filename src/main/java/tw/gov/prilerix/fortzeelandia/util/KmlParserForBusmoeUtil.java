/*
 * Splits KML text into Placemark objects by plain string splitting rather than an XML parser. Each
 * chunk gets its name from the style id after '#' in styleUrl, width 5 and a color for style0 to
 * style3, and the number tuples inside its LineString coordinates.
 */
package tw.gov.prilerix.fortzeelandia.util;

import java.util.ArrayList;
import java.util.List;

import tw.gov.prilerix.fortzeelandia.vo.Placemark;

public class KmlParserForBusmoeUtil {
	public static List<Placemark> getPlacesByKmlString(String kmlString)
	{
		List<Placemark> coordinateSet = new ArrayList<Placemark>();

		// 如果kml檔讀取正常，才繼續執行
		if (kmlString != null)

		{
			// 解析<Placemark>
			String[] value = kmlString.split("<Placemark>");
			// Starts at 1 because the piece before the first <Placemark> holds no placemark. A
			// chunk lacking styleUrl, a '#' in it, or a LineString throws
			// ArrayIndexOutOfBoundsException out of the method.
			for (int i = 1; i < value.length; i++)
			{
				// 新增一個Placemark類別來存放<Placemark>的內部資訊
				Placemark pm = new Placemark();

				// 解析<Placemark></Placemark>內部細部資訊
				String[] data1 = value[i].split("</Placemark>");

				// 在styleUrl中以"#"為分隔點，partition[1]存放樣式名稱
				String[] partition = data1[0].split("</styleUrl>")[0].split("<styleUrl>")[1].split("#");
				pm.setName(partition[1]);
				// Any other style name matches none of the four branches, so no width or color is
				// set for it.
				if (partition[1].equals("style0"))
				{
					pm.setStyleWidth("5");
					pm.setColor("FF00FF00");
				}
				if (partition[1].equals("style1"))
				{
					pm.setStyleWidth("5");
					pm.setColor("FF3399FF");
				}
				if (partition[1].equals("style2"))
				{
					pm.setStyleWidth("5");
					pm.setColor("FF0000FF");
				}
				if (partition[1].equals("style3"))
				{
					pm.setStyleWidth("5");
					pm.setColor("FF808080");
				}

				// 定位出道路資訊所在的區域
				String[] data2 = data1[0].split("<LineString>")[1].split("</LineString>");
				if (data2[0].indexOf("<coordinates>") != -1)
				{
					// 解析在<coordinates>和</coordinates>之間的經緯度
					String[] data3 = data2[0].split("<coordinates>")[1].split("</coordinates>")[0].split("\\s+");
					try
					{
						// 空格為分隔點，將經緯度轉成double型別，並存放在pm內
						for (int j = 0; j < data3.length; j++)
							if (!data3[j].equals(""))
							{
								// Removing ,0 drops a zero altitude, e.g. 120.16,23.00,0 becomes
								// [120.16, 23.0]. A number that fails to parse ends the loop but
								// keeps the points already added.
								String[] data4 = data3[j].replace(",0", "").split(",");
								double[] coor = new double[data4.length];
								for (int k = 0; k < data4.length; k++)
								{
									coor[k] = Double.parseDouble(data4[k]);
								}
								pm.getCoordinates().add(coor);
							}
					} catch (Exception e)
					{
					}

				}
				// Added even when no coordinates were found.
				coordinateSet.add(pm);

			}
		}
		return coordinateSet;
	}
	public static String getDatetime(String kmlString)
	{
		// 解析datetime
		return kmlString.split("<datetime>")[1].split("</datetime>")[0];
	}
}
