package com.melnolio.model;

import java.util.List;

/** A chat thread; each message has the shape of a {@link Query}. */
public class Consersation {
    private List<Query> listMessageData;

    public List<Query> getListMessageData() { return listMessageData; }
}
