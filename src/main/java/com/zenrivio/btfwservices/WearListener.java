/*
 * Acts as a MessageListener tied to the monitor service, but its onMessage body is empty, so
 * messages are dropped.
 */
package com.zenrivio.btfwservices;

import com.zenrivio.listener.MessageListener;

class WearListener implements MessageListener
{
	final WearFWMonitorService service;
	
	WearListener(WearFWMonitorService service)
	{
		this.service = service;
	}

    public void onMessage(String message)
    {
    }

}
