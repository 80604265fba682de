/*
 * Read-only pair of two strings, text and keyWord, set only through deserialization; JSON
 * properties without a matching field are ignored.
 */
package com.tordero.ggl.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 热门搜索词
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HotRecommendVo implements Serializable {

    private static final long serialVersionUID = 2092903692L;

    private String text;
    private String keyWord;

    public String getText() {
        return text;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
