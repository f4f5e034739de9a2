/*
 * Command processor that keeps everything inherited from MDCommandProcessor except the SDD
 * command, which the constructor re-registers so that it dispatches to
 * com.ralnoro.hrv.MddbHrvShowDetail.
 */
package com.ralnoro.hrv;

import com.ralnoro.servlet.beans.mddbtable.MDCommandProcessor;
import com.ralnoro.servlet.util.CommandDefinition;

/**
 *
 * Command Processor that extends from MDCommandProcessor.
 * Overrided Command definition of MDShowDetail class.
 */
public class MddbHrvCommandProcessor extends com.ralnoro.servlet.beans.mddbtable.MDCommandProcessor {
// ===================================================================================
//
// Constructor.
// ------------
	public MddbHrvCommandProcessor() {
		super();

		try {	unregisterCommand("SDD");

					registerCommand( new CommandDefinition("SDD",
				 						                           null,
														                   "com.ralnoro.hrv.MddbHrvShowDetail",
																               2));
		}
		catch (ClassNotFoundException ex) {
			// A ClassNotFoundException is only printed, so construction still completes.
			ex.printStackTrace();
		}


	}

}
