/*
 * Stand-in for the mrwujay city cascade (not served): a SAX handler for the province data XML,
 * <province name=".."><city name=".."><district name=".." zipcode=".."/></city></province>,
 * collecting the provinces in document order.
 */
package com.mrwujay.cascade.parser;

import com.mrwujay.cascade.model.CityModel;
import com.mrwujay.cascade.model.DistrictModel;
import com.mrwujay.cascade.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

public class XmlParserHandler extends DefaultHandler {

    private List<ProvinceModel> provinceList = new ArrayList<>();
    private ProvinceModel province;
    private CityModel city;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startDocument() throws SAXException {
        provinceList = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        String tag = localName != null && localName.length() > 0 ? localName : qName;
        if ("province".equals(tag)) {
            province = new ProvinceModel(attributes.getValue("name"), new ArrayList<CityModel>());
        } else if ("city".equals(tag)) {
            city = new CityModel(attributes.getValue("name"), new ArrayList<DistrictModel>());
        } else if ("district".equals(tag) && city != null) {
            city.getDistrictList().add(new DistrictModel(attributes.getValue("name"), attributes.getValue("zipcode")));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String tag = localName != null && localName.length() > 0 ? localName : qName;
        if ("city".equals(tag) && province != null && city != null) {
            province.getCityList().add(city);
            city = null;
        } else if ("province".equals(tag) && province != null) {
            provinceList.add(province);
            province = null;
        }
    }
}
