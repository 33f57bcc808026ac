/*
 * Declares a Java front for a native library: the static initializer loads it when the class is
 * first used, and almost every method is a native call whose work is done in that library, so the
 * class keeps no fields of its own. Callers create an instance and call the getters; some of them
 * take an int index named idxOfFront00, and setPageData and getFullData exchange byte buffers with
 * the native side. Two plain Java helpers format bytes as two-digit lowercase hex text.
 */
package com.zaldanor.LGPMV;

public class ProtocolLGPMV
{
	// Loads the native protocol library.
	static {
		// If the library cannot be found or linked, loading throws UnsatisfiedLinkError while the
		// class initializes, so none of the methods below can be reached.
		System.loadLibrary("Protocol_LGPMV");
	}

	/**
	 * Each native getter from here on reads no Java state; the call is resolved against the loaded
	 * library, and its return type (short, byte, int or float) is the only contract visible from
	 * Java.
	 */
	public native short getOperationMode();

	public native short getThermo();

	public native short getCop();

	public native short getModelGrouping();

	public native short getDriveCapacity();

	public native short getMainLev();

	public native short getSumpHeater();

	public native short getOSValve();

	public native short getOilRefuel();

	public native short getOilEqual();

	public native short getOilReturn();

	public native short getFourWayValve();

	public native short getHighPressure();

	public native short getLowPressure();

	public native short getPowerRelay();

	public native short getSshOverHeatProtect();

	public native short getHeatSink();

	public native short getFieldWeakeningOperation();

	public native short getPcControl();

	public native short getPSC();

	public native short getNonDehumidify();

	public native short getLowAmbient();

	public native short getLeftFanPower();

	public native short getRightFanPower();

	public native short getHotGas();

	public native short getIndoorTotalCapcity();

	/**
	 * Returns int, unlike the short-valued getters around it, so it must not be narrowed to short
	 * without checking the range.
	 */
	public native int getEepromCheckSum();

	public native short getErrorCode();

	public native float getQAxisCurrent();

	public native float getQAxisRefCurrent();

	public native float getDAxisCurrent();

	public native float getDAxisRefCurrent();

	/**
	 * Takes a caller-owned byte array; the length it needs is decided by the native code, and
	 * nothing here checks it.
	 */
	public native void getFullData(byte[] data);

	/**
	 * This and the following per-index getters take idxOfFront00; its valid range is decided by
	 * the native code, not here.
	 */
	public native short getIndoorNumber(int idxOfFront00);

	public native short getIndoorOperationMode(int idxOfFront00);

	public native short getIndoorThmMode(int idxOfFront00);

	public native short getIndoorLEV(int idxOfFront00);

	public native short getIndoorFan(int idxOfFront00);

	public native short getIndoorCommRate(int idxOfFront00);

	public native short getIndoorCapacity(int idxOfFront00);

	public native short getIndoorRemMode(int idxOfFront00);

	public native float getIndoorAirTemp(int idxOfFront00);

	public native float getIndoorPipeInTemp(int idxOfFront00);

	public native float getIndoorPipeMidTemp(int idxOfFront00);

	public native float getIndoorPipeExitTemp(int idxOfFront00);

	public native short getIndoorMideSensorExisttence();

	public native float getCondOutTemp();

	public native float getCondMidTemp();

	public native short getHumidity();

	public native short getInvDpipeHighErrorCount();

	public native short getInvStartErrorCount();

	public native short getTotalCurrentErrorCount();

	public native short getCompPhaseCurrentErrorCount();

	public native float getInvHeatsinkTemp();

	public native short getInvHeatsinkTempErrorCount();

	public native float getInvSuctionTemp();

	public native short getInvTargetFreq();

	public native short getPfcFaultErrorCount();

	public native byte getCompPiIncrement();

	public native short getCompTargetStep();

	public native short getCompCurrentStep();

	public native short getCompSteadyControlPeriod();

	public native short getInvCurrentFreq();

	public native short getCompOverLoad();

	public native short getInputSourceFreq();

	public native short getInputVoltage();

	public native short getDcLinkTargetVoltage();

	public native short getDcLinkCurrentVoltage();

	public native short getHighPressureSWErrorCount();

	public native float getInvTd();

	public native float getCurrentTd();

	public native float getTargetTd();

	public native float getCapaWeightTempDifference();

	public native short getMinStep();

	public native short getMaxStep();

	public native short getBimMode();

	public native short getRestartTimer();

	public native short getMaxLimitReason();

	public native short getConverterType();

	public native short getFanLockErrorCount();

	public native short getDcPeakCount();

	public native byte getEEVSteadyIncrement();

	public native short getEevMode();

	public native short getEEVSteadyControlPeriod();

	public native short getCompStartTime();

	public native short getCompOperationMode();

	public native short getCondPipeHighErrorCount();

	public native short getRpmFan1();

	public native short getRpmFan2();

	public native short getRpmTargetFan1();

	public native short getRpmTargetFan2();

	public native short getCompOverCurrent();

	public native short getDcLinkLowErrorCount();

	public native float getOutdoorAirTemp();

	public native float getRefCurrent();

	public native float getInputCurrent();

	public native float getFanHeatsinkTemp();

	public native float getConstInputCurrent();

	public native short getCompPreheat1();

	public native short getCompPreheat2();

	public native short getDefrost();

	public native short getDefrostStep();

	public native short get11P14B();

	public native short get11P15B();

	public native short get12P6B();

	public native short get12P7B();

	public native short get12P14B();

	public native short get12P15B();

	public native short getCommTrialNum();

	public native short getBeforInfo();

	public native short getTargetStepFan1();

	public native short getTargetStepFan2();

	public native short getConsumptionPower();
	
	/**
	 * Takes a buffer plus an explicit length, so only the first length bytes of data may be meant;
	 * the int result comes from the native code.
	 */
	public native int setPageData(byte[] data, int length);

	/**
	 * Returns null for a null array or a length of zero; a negative length makes the StringBuffer
	 * constructor throw, and a length beyond ba.length throws ArrayIndexOutOfBoundsException. Each
	 * byte becomes two hex digits and a space, so the text ends with a space.
	 */
	public String byteArrayToHex(byte[] ba, int length) {
	    if(ba == null || length==0) return null;
	    
	    StringBuffer sb = new StringBuffer(length*2);
	    for(int x=0; x<length; x++)
	    {
	        // Masking with 0xff turns the signed byte into 0..255; prefixing "0" and keeping the
	        // last two characters pads one-digit values. Example: byte -1 gives 255, "ff", "0ff",
	        // then "ff"; byte 10 gives "a", "0a", then "0a".
	        String hexNumber = "0" + (Integer.toHexString(0xff & ba[x]));

	        sb.append(hexNumber.substring(hexNumber.length() - 2)+" ");
	    }
	    return sb.toString();
	}
	
	/**
	 * Same masking and padding as byteArrayToHex for one byte, without the trailing space: -16
	 * gives 240 and "f0", 7 gives "07".
	 */
	public String byteToHex(byte num) {
	    String hexNumber = "0" + Integer.toHexString(num & 0xff);
	    return hexNumber.substring(hexNumber.length() - 2);
	}

	/**
	 * Empty, because the static initializer has already loaded the library before any constructor
	 * can run.
	 */
	public ProtocolLGPMV()
	{
	}
	
}
