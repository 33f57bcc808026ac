/*
 * Protocol_LGPMV.c: the native side of ProtocolLGPMV (library "Protocol_LGPMV").
 *
 * The outdoor unit's serial adapter serves 13 data pages, 0..12. The app asks for one page at a
 * time with a 13-byte request (page, 11 zero bytes, page ^ 0x55) and the unit answers with one
 * 17-byte frame:
 *
 *   byte 0       page number 0..12
 *   bytes 1..15  the page's data
 *   byte 16      check: XOR of bytes 0..15, then XOR 0x55
 *
 * setPageData() gathers the received bytes across calls. Each complete frame with a good check
 * and a page number <= 12 is stored whole at page * 17 of a 221-byte snapshot; a bad frame is
 * dropped one byte at a time until a good one lines up. getFullData() copies the snapshot out,
 * and every getter decodes its own field from it through the table below.
 */
#include <jni.h>
#include <string.h>

#define PAGE_COUNT		13
#define FRAME_SIZE		17
#define SNAPSHOT_SIZE	(PAGE_COUNT * FRAME_SIZE)
#define INDOOR_COUNT	12

/*
 * Field table, one row per getter:
 *   page   page number 0..12
 *   byte   offset of the field's first byte within the page's 17-byte block (1..15)
 *   shift  bit shift of the field's lowest bit (bit-fields inside one byte)
 *   bits   width in bits; 16 = two bytes, big-endian
 *   kind   U unsigned, S signed (two's complement of the width),
 *          T temperature sensor: unsigned, and a raw value with every bit set (0xFF, 0xFFFF)
 *          means "not connected" and decodes to -273.0
 *   value  = raw * scale + offset
 *
 * Indoor rows give unit 0's byte; unit n (0..11) is at byte + n, so each indoor page holds one
 * field for all 12 units in bytes 1..12, and its bytes 13..15 carry outdoor values.
 *
 * Temperatures: one byte 0.5 degC from -40.0 (raw 0) up to 87.0 (raw 254); heatsinks one byte
 * 0.5 degC from -20.0; discharge (Td) two bytes 0.1 degC from -50.0. The target Td is a set
 * value, not a sensor, so it is kind U.
 * Bytes 14..15 of page 11 and 6..7, 14..15 of page 12 are handed out raw (getNPmB).
 */
/* X(JNI return type, getter, page, byte, shift, bits, kind, scale, offset) */
#define OUTDOOR_FIELDS(X) \
	/* page 0: outdoor state */ \
	X(jshort, getSumpHeater,                  0,  1, 0,  1, U, 1,    0) \
	X(jshort, getOSValve,                     0,  1, 1,  1, U, 1,    0) \
	X(jshort, getOilRefuel,                   0,  1, 2,  1, U, 1,    0) \
	X(jshort, getOilEqual,                    0,  1, 3,  1, U, 1,    0) \
	X(jshort, getOilReturn,                   0,  1, 4,  1, U, 1,    0) \
	X(jshort, getFourWayValve,                0,  1, 5,  1, U, 1,    0) \
	X(jshort, getHighPressure,                0,  1, 6,  1, U, 1,    0) \
	X(jshort, getLowPressure,                 0,  1, 7,  1, U, 1,    0) \
	X(jshort, getPowerRelay,                  0,  2, 0,  1, U, 1,    0) \
	X(jshort, getSshOverHeatProtect,          0,  2, 1,  1, U, 1,    0) \
	X(jshort, getHeatSink,                    0,  2, 2,  1, U, 1,    0) \
	X(jshort, getFieldWeakeningOperation,     0,  2, 3,  1, U, 1,    0) \
	X(jshort, getPcControl,                   0,  2, 4,  1, U, 1,    0) \
	X(jshort, getPSC,                         0,  2, 5,  1, U, 1,    0) \
	X(jshort, getNonDehumidify,               0,  2, 6,  1, U, 1,    0) \
	X(jshort, getLowAmbient,                  0,  2, 7,  1, U, 1,    0) \
	X(jshort, getLeftFanPower,                0,  3, 0,  1, U, 1,    0) \
	X(jshort, getRightFanPower,               0,  3, 1,  1, U, 1,    0) \
	X(jshort, getHotGas,                      0,  3, 2,  1, U, 1,    0) \
	X(jshort, getDefrost,                     0,  3, 3,  1, U, 1,    0) \
	X(jshort, getCompPreheat1,                0,  3, 4,  1, U, 1,    0) \
	X(jshort, getCompPreheat2,                0,  3, 5,  1, U, 1,    0) \
	X(jshort, getThermo,                      0,  3, 6,  1, U, 1,    0) \
	X(jshort, getIndoorMideSensorExisttence,  0,  3, 7,  1, U, 1,    0) /* 0 = present */ \
	X(jshort, getOperationMode,               0,  4, 0,  3, U, 1,    0) \
	X(jshort, getCompOperationMode,           0,  4, 3,  2, U, 1,    0) /* stop start steady */ \
	X(jshort, getCompOverLoad,                0,  4, 5,  1, U, 1,    0) \
	X(jshort, getCompOverCurrent,             0,  4, 6,  1, U, 1,    0) \
	X(jshort, getCop,                         0,  4, 7,  1, U, 1,    0) \
	X(jshort, getErrorCode,                   0,  5, 0,  8, U, 1,    0) \
	X(jshort, getMaxLimitReason,              0,  6, 0,  4, U, 1,    0) /* 0..14 */ \
	X(jshort, getDefrostStep,                 0,  6, 4,  4, U, 1,    0) \
	X(jshort, getBimMode,                     0,  7, 0,  4, U, 1,    0) \
	X(jshort, getConverterType,               0,  7, 4,  4, U, 1,    0) \
	X(jshort, getModelGrouping,               0,  8, 0,  8, U, 1,    0) \
	X(jshort, getDriveCapacity,               0,  9, 0,  8, U, 1,    0) \
	X(jshort, getIndoorTotalCapcity,          0, 10, 0, 16, U, 1,    0) \
	X(jint,   getEepromCheckSum,              0, 12, 0, 16, U, 1,    0) \
	X(jshort, getEevMode,                     0, 14, 0,  8, U, 1,    0) \
	X(jshort, getCommTrialNum,                0, 15, 0,  8, U, 1,    0) \
	/* page 1: compressor and main EEV control */ \
	X(jshort, getInvTargetFreq,               1,  1, 0,  8, U, 1,    0) /* Hz */ \
	X(jshort, getInvCurrentFreq,              1,  2, 0,  8, U, 1,    0) /* Hz */ \
	X(jshort, getMinStep,                     1,  3, 0,  8, U, 1,    0) \
	X(jshort, getMaxStep,                     1,  4, 0,  8, U, 1,    0) \
	X(jshort, getCompTargetStep,              1,  5, 0,  8, U, 1,    0) \
	X(jshort, getCompCurrentStep,             1,  6, 0,  8, U, 1,    0) \
	X(jbyte,  getCompPiIncrement,             1,  7, 0,  8, S, 1,    0) \
	X(jshort, getCompSteadyControlPeriod,     1,  8, 0,  8, U, 1,    0) /* s */ \
	X(jshort, getCompStartTime,               1,  9, 0,  8, U, 1,    0) /* s */ \
	X(jfloat, getCapaWeightTempDifference,    1, 10, 0,  8, S, 0.1,  0) /* degC */ \
	X(jshort, getMainLev,                     1, 11, 0, 16, U, 1,    0) /* pulse */ \
	X(jbyte,  getEEVSteadyIncrement,          1, 13, 0,  8, S, 1,    0) \
	X(jshort, getEEVSteadyControlPeriod,      1, 14, 0,  8, U, 1,    0) /* s */ \
	X(jshort, getRestartTimer,                1, 15, 0,  8, U, 1,    0) /* s */ \
	/* bytes 13..15 of the indoor pages 2..10 */ \
	X(jfloat, getQAxisCurrent,                2, 13, 0,  8, S, 0.1,  0) /* A */ \
	X(jfloat, getQAxisRefCurrent,             2, 14, 0,  8, S, 0.1,  0) \
	X(jfloat, getDAxisCurrent,                2, 15, 0,  8, S, 0.1,  0) \
	X(jfloat, getDAxisRefCurrent,             3, 13, 0,  8, S, 0.1,  0) \
	X(jfloat, getInvHeatsinkTemp,             3, 14, 0,  8, T, 0.5, -20) \
	X(jfloat, getFanHeatsinkTemp,             3, 15, 0,  8, T, 0.5, -20) \
	X(jfloat, getInvTd,                       4, 13, 0, 16, T, 0.1, -50) \
	X(jfloat, getInvSuctionTemp,              4, 15, 0,  8, T, 0.5, -40) \
	X(jfloat, getCurrentTd,                   5, 13, 0, 16, T, 0.1, -50) \
	X(jfloat, getOutdoorAirTemp,              5, 15, 0,  8, T, 0.5, -40) \
	X(jfloat, getTargetTd,                    6, 13, 0, 16, U, 0.1, -50) \
	X(jfloat, getCondMidTemp,                 6, 15, 0,  8, T, 0.5, -40) \
	X(jfloat, getCondOutTemp,                 7, 13, 0,  8, T, 0.5, -40) \
	X(jshort, getInvDpipeHighErrorCount,      7, 14, 0,  8, U, 1,    0) \
	X(jshort, getInvStartErrorCount,          7, 15, 0,  8, U, 1,    0) \
	X(jshort, getTotalCurrentErrorCount,      8, 13, 0,  8, U, 1,    0) \
	X(jshort, getCompPhaseCurrentErrorCount,  8, 14, 0,  8, U, 1,    0) \
	X(jshort, getInvHeatsinkTempErrorCount,   8, 15, 0,  8, U, 1,    0) \
	X(jshort, getPfcFaultErrorCount,          9, 13, 0,  8, U, 1,    0) \
	X(jshort, getHighPressureSWErrorCount,    9, 14, 0,  8, U, 1,    0) \
	X(jshort, getFanLockErrorCount,           9, 15, 0,  8, U, 1,    0) \
	X(jshort, getDcPeakCount,                10, 13, 0,  8, U, 1,    0) \
	X(jshort, getCondPipeHighErrorCount,     10, 14, 0,  8, U, 1,    0) \
	X(jshort, getDcLinkLowErrorCount,        10, 15, 0,  8, U, 1,    0) \
	/* page 11: power supply and inverter */ \
	X(jshort, getInputVoltage,               11,  1, 0, 16, U, 1,    0) /* V */ \
	X(jshort, getDcLinkTargetVoltage,        11,  3, 0, 16, U, 1,    0) /* V */ \
	X(jshort, getDcLinkCurrentVoltage,       11,  5, 0, 16, U, 1,    0) /* V */ \
	X(jshort, getInputSourceFreq,            11,  7, 0,  8, U, 1,    0) /* Hz */ \
	X(jfloat, getInputCurrent,               11,  8, 0, 16, U, 0.1,  0) /* A */ \
	X(jfloat, getConstInputCurrent,          11, 10, 0,  8, U, 0.1,  0) /* A */ \
	X(jfloat, getRefCurrent,                 11, 11, 0,  8, U, 0.1,  0) /* A */ \
	X(jshort, getConsumptionPower,           11, 12, 0, 16, U, 1,    0) /* W */ \
	X(jshort, get11P14B,                     11, 14, 0,  8, U, 1,    0) \
	X(jshort, get11P15B,                     11, 15, 0,  8, U, 1,    0) \
	/* page 12: outdoor fans and the rest */ \
	X(jshort, getRpmTargetFan1,              12,  1, 0, 16, U, 1,    0) \
	X(jshort, getRpmFan1,                    12,  3, 0, 16, U, 1,    0) \
	X(jshort, getTargetStepFan1,             12,  5, 0,  4, U, 1,    0) \
	X(jshort, getTargetStepFan2,             12,  5, 4,  4, U, 1,    0) \
	X(jshort, get12P6B,                      12,  6, 0,  8, U, 1,    0) \
	X(jshort, get12P7B,                      12,  7, 0,  8, U, 1,    0) \
	X(jshort, getRpmTargetFan2,              12,  8, 0, 16, U, 1,    0) \
	X(jshort, getRpmFan2,                    12, 10, 0, 16, U, 1,    0) \
	X(jshort, getHumidity,                   12, 12, 0,  8, U, 1,    0) /* % */ \
	X(jshort, getBeforInfo,                  12, 13, 0,  8, U, 1,    0) \
	X(jshort, get12P14B,                     12, 14, 0,  8, U, 1,    0) \
	X(jshort, get12P15B,                     12, 15, 0,  8, U, 1,    0)

/* Indoor units, one page per field: unit n at byte 1 + n. */
#define INDOOR_FIELDS(X) \
	X(jshort, getIndoorNumber,                2,  1, 0,  8, U, 1,    0) /* unit address */ \
	X(jshort, getIndoorOperationMode,         3,  1, 0,  2, U, 1,    0) /* 0 off 1 cool 2 heat */ \
	X(jshort, getIndoorThmMode,               3,  1, 2,  1, U, 1,    0) \
	X(jshort, getIndoorRemMode,               3,  1, 3,  1, U, 1,    0) \
	X(jshort, getIndoorFan,                   3,  1, 4,  3, U, 1,    0) /* 1 low .. 6 power */ \
	X(jshort, getIndoorCapacity,              4,  1, 0,  8, U, 1,    0) /* kBtu/h, 0 = no unit */ \
	X(jshort, getIndoorLEV,                   5,  1, 0,  8, U, 8,    0) /* pulse, steps of 8 */ \
	X(jshort, getIndoorCommRate,              6,  1, 0,  8, U, 1,    0) /* % */ \
	X(jfloat, getIndoorAirTemp,               7,  1, 0,  8, T, 0.5, -40) \
	X(jfloat, getIndoorPipeInTemp,            8,  1, 0,  8, T, 0.5, -40) \
	X(jfloat, getIndoorPipeMidTemp,           9,  1, 0,  8, T, 0.5, -40) \
	X(jfloat, getIndoorPipeExitTemp,         10,  1, 0,  8, T, 0.5, -40)

enum { U, S, T };

typedef struct {
	unsigned char page, byte, shift, bits, kind, step;
	double scale, offset;
} Field;

#define FIELD_ID(type, name, ...)	F_##name,
enum { OUTDOOR_FIELDS(FIELD_ID) INDOOR_FIELDS(FIELD_ID) FIELD_COUNT };

#define ROW_OUTDOOR(type, name, pg, by, sh, bi, ki, sc, of) \
	[F_##name] = { pg, by, sh, bi, ki, 0, sc, of },
#define ROW_INDOOR(type, name, pg, by, sh, bi, ki, sc, of) \
	[F_##name] = { pg, by, sh, bi, ki, 1, sc, of },
static const Field s_fields[FIELD_COUNT] = {
	OUTDOOR_FIELDS(ROW_OUTDOOR)
	INDOOR_FIELDS(ROW_INDOOR)
};

static unsigned char s_snapshot[SNAPSHOT_SIZE];
static unsigned char s_rx[FRAME_SIZE];
static int s_rxLength;

/* Decodes field id from the snapshot; unit is the indoor unit 0..11 (0 for outdoor fields). */
static double decode(int id, jint unit)
{
	const Field *f = &s_fields[id];
	const unsigned char *p;
	unsigned long raw = 0, mask = (1UL << f->bits) - 1;
	int i;

	if (unit < 0 || unit >= INDOOR_COUNT)
		return 0;
	p = s_snapshot + f->page * FRAME_SIZE + f->byte + unit * f->step;
	for (i = 0; i < (f->shift + f->bits + 7) / 8; i++)
		raw = (raw << 8) | p[i];
	raw = (raw >> f->shift) & mask;
	if (f->kind == T && raw == mask)
		return -273.0;
	if (f->kind == S && (raw >> (f->bits - 1)))
		return ((double)raw - (double)(mask + 1)) * f->scale + f->offset;
	return (double)raw * f->scale + f->offset;
}

/* Adds one received byte; returns the page of a good frame it completes, else -1. */
static int receiveByte(unsigned char b)
{
	unsigned char check = 0x55;
	int i;

	s_rx[s_rxLength++] = b;
	if (s_rxLength < FRAME_SIZE)
		return -1;
	for (i = 0; i < FRAME_SIZE - 1; i++)
		check ^= s_rx[i];
	if (s_rx[0] < PAGE_COUNT && check == s_rx[FRAME_SIZE - 1]) {
		memcpy(s_snapshot + s_rx[0] * FRAME_SIZE, s_rx, FRAME_SIZE);
		s_rxLength = 0;
		return s_rx[0];
	}
	memmove(s_rx, s_rx + 1, FRAME_SIZE - 1);	/* drop one byte, look again */
	s_rxLength = FRAME_SIZE - 1;
	return -1;
}

#define JNI_NAME(name)	Java_com_zaldanor_LGPMV_ProtocolLGPMV_##name
#define TO_jshort(v)	((jshort)(jint)(v))
#define TO_jbyte(v)		((jbyte)(jint)(v))
#define TO_jint(v)		((jint)(v))
#define TO_jfloat(v)	((jfloat)(v))

#define WRAP_OUTDOOR(type, name, ...) \
	JNIEXPORT type JNICALL JNI_NAME(name)(JNIEnv *env, jobject self) \
	{ (void)env; (void)self; return TO_##type(decode(F_##name, 0)); }
#define WRAP_INDOOR(type, name, ...) \
	JNIEXPORT type JNICALL JNI_NAME(name)(JNIEnv *env, jobject self, jint unit) \
	{ (void)env; (void)self; return TO_##type(decode(F_##name, unit)); }

OUTDOOR_FIELDS(WRAP_OUTDOOR)
INDOOR_FIELDS(WRAP_INDOOR)

/* Feeds the first length bytes of data; returns the page to ask for next, or -1. */
JNIEXPORT jint JNICALL JNI_NAME(setPageData)(JNIEnv *env, jobject self, jbyteArray data,
	jint length)
{
	jbyte chunk[256];
	jint total, done, n, i;
	int page, next = -1;

	(void)self;
	if (data == NULL || length <= 0)
		return -1;
	total = (*env)->GetArrayLength(env, data);
	if (length < total)
		total = length;
	for (done = 0; done < total; done += n) {
		n = total - done < (jint)sizeof chunk ? total - done : (jint)sizeof chunk;
		(*env)->GetByteArrayRegion(env, data, done, n, chunk);
		for (i = 0; i < n; i++) {
			page = receiveByte((unsigned char)chunk[i]);
			if (page >= 0)
				next = (page + 1) % PAGE_COUNT;
		}
	}
	return next;
}

/* Copies the 221-byte snapshot into data (as much as fits). */
JNIEXPORT void JNICALL JNI_NAME(getFullData)(JNIEnv *env, jobject self, jbyteArray data)
{
	jsize n;

	(void)self;
	if (data == NULL)
		return;
	n = (*env)->GetArrayLength(env, data);
	if (n > SNAPSHOT_SIZE)
		n = SNAPSHOT_SIZE;
	(*env)->SetByteArrayRegion(env, data, 0, n, (const jbyte *)s_snapshot);
}
