package com.calbedex.track;

import java.util.HashMap;
import java.util.Map;

final class PidSender implements CalbeDexAPI.Task
{
	final Integer playerId;

	PidSender(Integer Pid)
    {
		playerId = Pid;
	}

	@Override
	public final void send()
    {
        HashMap hashmap = new HashMap();
        hashmap.put("pid", playerId);
        Map map = CalbeDexAPI.CalbeDexCommon.addCommon(hashmap);
        RequestBuilder.RequestHeader requestheader = RequestBuilder.build(map);
        CalbeDexAPI.CalbeDexCommon.int11 = CalbeDexAPI.nextSerial();
        map.put("int11", CalbeDexAPI.CalbeDexCommon.int11);
        CalbeDexAPI.post(CalbeDexAPI.CalbeDexCommon.httpClient, requestheader, CalbeDexAPI.serverUrl, map);
	}
}
