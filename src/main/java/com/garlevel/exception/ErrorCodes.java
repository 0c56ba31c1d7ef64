/*
 * Holds a fixed table of error constants, each pairing an int code with message text. Negative
 * codes come in blocks of -6000, -7000, -8000, -8500 and one -10102; the 9000 block is positive.
 * JILException, in the same package, reads both parts through getExceptionCode and getMessage to
 * build its exception text. For example, NGIM_ERR_BMP_HDR gives "Exception Code: -7003 Invalid BMP
 * header.". Callers that need the number or the text work from a constant rather than storing
 * codes themselves.
 */
package com.garlevel.exception;

public enum ErrorCodes {

	/**
	 * Constants in the -7000 block run upward from -7001, with gaps noted below. ordinal() and
	 * values() follow declaration order, not the code value, so inserting a constant mid-list
	 * shifts the ordinal of every constant after it.
	 */
	NGIM_ERR_MEM_ALLOC(-7001, "Error in Memory Allocation."),
	NGIM_ERR_PERCENTAGE_TOOSMALL(-7002,"The percentage is less than the mini"),
	NGIM_ERR_BMP_HDR(-7003,"Invalid BMP header."),


	NGIM_ERR_ICON_HDR(-7004,"Invalid icon header."),
	NGIM_ERR_TIF_HDR(-7005,"Invalid tiff file header."),
	NGIM_ERR_TIFIFD(-7006,"Invalid TIF IFD."),
	NGIM_ERR_TIF_FILE(-7007,"General error in tiff format."),
	NGIM_ERR_NOPAGE_TIFF(-7008,"No pages in Tiff file."),
	/**
	 * An empty message still produces exception text. JILException concatenates it after the code
	 * and a space, so NGIM_ERR_INVALID_DCXFILE yields "Exception Code: -7009 " with a trailing
	 * space and no description.
	 */
	NGIM_ERR_INVALID_DCXFILE(-7009,""),
	NGIM_ERR_NOPAGE_DCX(-7010,""),
	NGIM_ERR_MAX_DCXPAGES(-7011,""),
	NGIM_ERR_COMP_FAILED(-7012,""),
	NGIM_ERR_DECOMP_FAIL(-7013,""),
	NGIM_ERR_INVALID_IMAGETYPE(-7014,""),
	NGIM_ERR_BMP_NOTBW(-7015,""),
	NGIM_ERR_BMP_NOTGRAY(-7016,""),
	/**
	 * No constant uses -7017, so this block jumps from -7016 to -7018.
	 */
	NGIM_ERR_COMP_SCHEME_NOT_SUPPORTED(-7018,""),
	NGIM_ERR_OVERFLOW(-7019,""),
	NGIM_ERR_IMAGEDEPTH_NOT_SUPPORTED(-7020,"Bit Depth of the Image is not supported by the API."),
	NGIM_ERR_PALETTECOLOR_NOT_SUPPORTED(-7021,""),
	NGIM_ERR_BMP_SIZE(-7022,""),
	NGIM_ERR_BMP_WIDTH(-7023,""),
	NGIM_ERR_BMP_HEIGHT(-7024,""),
	NGIM_ERR_BMP_PLANES(-7025,""),
	NGIM_ERR_BMP_TYPE(-7026,""),
	NGIM_ERR_BMP_DPI(-7027,""),
	NGIM_ERR_GIF_HDR(-7028,"Error in gif header."),
	NGIM_ERR_JBIG_HDR(-7029,""),
	NGIM_ERR_MARKERINHUFFCODE(-7030,""),
	NGIM_ERR_SAMPLINGRATIO(-7031,""),
	NGIM_ERR_EOJFIF(-7032,""),
	NGIM_ERR_INTERFUN_FAIL(-7033,""),
	NGIM_ERR_COMP_SCHEME(-7034,""),
	NGIM_ERR_DPI(-7035,""),
	NGIM_ERR_PARAM_NULL(-7036,""),
	NGIM_ERR_INVALID_PARAM(-7037,""),
	NGIM_ERR_RGBQUAD(-7038,""),
	NGIM_ERR_NOT_SINGLE_PAGE_TIFF(-7039,""),
	NGIM_ERR_PRIVATETAG_EXISTS(-7040,""),
	NGIM_ERR_PRIVATETAG_NOT_EXISTS(-7041,""),
	NGIM_ERR_TAGNO_NOT_ALLOTED(-7042,""),
	NGIM_ERR_GROUPCODE_NOT_EXISTS(-7043,""),
	NGIM_ERR_NEWGENPVTTAG_NOT_ALLOWED(-7044,""),
	NGIM_ERR_SINGLE_PAGE_TIFF(-7045,""),
	NGIM_ERR_TIFF_PAGETAG_ABSENT(-7046,""),
	NGIM_ERR_SOI_NOTFOUND(-7047,""),
	NGIM_ERR_APP0_NOTFOUND(-7048,""),
	NGIM_ERR_SAMPLINGRATIO_NOTSUPPORTED(-7049,""),
	NGIM_ERR_FRAMEHEADER(-7050,""),
	NGIM_ERR_PAGES_NOTEQUAL(-7051,""),
	NGIM_ERR_TILE_PRESENT(-7052,""),
	NGIM_ERR_STRIP_PRESENT(-7053,""),
	NGIM_ERR_NOSCANLINES(-7054,""),
	/**
	 * In these fifteen constants the code equals -7054 minus the parameter number. For example,
	 * parameter 3 gives -7054 - 3 = -7057, which matches NGIM_ERR_PARAM3_NULL.
	 */
	NGIM_ERR_PARAM1_NULL(-7055,"Parameter No. 1 passed to the module is null"),
	NGIM_ERR_PARAM2_NULL(-7056,"Parameter No. 2 passed to the module is null"),
	NGIM_ERR_PARAM3_NULL(-7057,"Parameter No. 3 passed to the module is null"),
	NGIM_ERR_PARAM4_NULL(-7058,"Parameter No. 4 passed to the module is null"),
	NGIM_ERR_PARAM5_NULL(-7059,"Parameter No. 5 passed to the module is null"),
	NGIM_ERR_PARAM6_NULL(-7060,"Parameter No. 6 passed to the module is null"),
	NGIM_ERR_PARAM7_NULL(-7061,"Parameter No. 7 passed to the module is null"),
	NGIM_ERR_PARAM8_NULL(-7062,"Parameter No. 8 passed to the module is null"),
	NGIM_ERR_PARAM9_NULL(-7063,"Parameter No. 9 passed to the module is null"),
	NGIM_ERR_PARAM10_NULL(-7064,"Parameter No. 10 passed to the module is null"),
	NGIM_ERR_PARAM11_NULL(-7065,"Parameter No. 11 passed to the module is null"),
	NGIM_ERR_PARAM12_NULL(-7066,"Parameter No. 12 passed to the module is null"),
	NGIM_ERR_PARAM13_NULL(-7067,"Parameter No. 13 passed to the module is null"),
	NGIM_ERR_PARAM14_NULL(-7068,"Parameter No. 14 passed to the module is null"),
	NGIM_ERR_PARAM15_NULL(-7069,"Parameter No. 15 passed to the module is null"),
	/**
	 * Parameter 1 uses -7070, directly after the null-parameter run. Parameters 2 to 15 follow
	 * -7079 minus the parameter number, so parameter 2 is -7081 and parameter 15 is -7094. Codes
	 * -7071 to -7080 are left unassigned.
	 */
	NGIM_ERR_INVALID_PARAM1(-7070,"Parameter No. 1 passed to the module is invalid"),
	NGIM_ERR_INVALID_PARAM2(-7081,"Parameter No. 2 passed to the module is invalid"),
	NGIM_ERR_INVALID_PARAM3(-7082,"Parameter No. 3 passed to the module is invalid"),
	NGIM_ERR_INVALID_PARAM4(-7083,"Parameter No. 4 passed to the module is invalid"),
	NGIM_ERR_INVALID_PARAM5(-7084,"Parameter No. 5 passed to the module is invalid"),
	NGIM_ERR_INVALID_PARAM6(-7085,"Parameter No. 6 passed to the module is invalid"),
	NGIM_ERR_INVALID_PARAM7(-7086,"Parameter No. 7 passed to the module is invalid"),
	NGIM_ERR_INVALID_PARAM8(-7087,"Parameter No. 8 passed to the module is invalid"),
	NGIM_ERR_INVALID_PARAM9(-7088,"Parameter No. 9 passed to the module is invalid"),
	NGIM_ERR_INVALID_PARAM10(-7089,"Parameter No. 10 passed to the module is invalid"),
	NGIM_ERR_INVALID_PARAM11(-7090,"Parameter No. 11 passed to the module is invalid"),
	NGIM_ERR_INVALID_PARAM12(-7091,"Parameter No. 12 passed to the module is invalid"),
	NGIM_ERR_INVALID_PARAM13(-7092,"Parameter No. 13 passed to the module is invalid"),
	NGIM_ERR_INVALID_PARAM14(-7093,"Parameter No. 14 passed to the module is invalid"),
	NGIM_ERR_INVALID_PARAM15(-7094,"Parameter No. 15 passed to the module is invalid"),
	NGIM_ERR_PADDED_DATA_IN_STRIP(-7095,"ERROR in PADDED DATA IN STRIP."),
	NGIM_ERR_SOF_NOT_FOUND(-7096,"SOF (Start Of Frame) Marker 'FFC0' not found."),
	NGIM_ERR_SOS_NOT_FOUND(-7097,"SOS (Start Of Scan) Marker 'FFDA' not found."),
	NGIM_ERR_RST_NOT_SUPPORTED(-7098,"RST (Restart Interval) Marker 'FFDD' not supported for multi-strip image."),
	NGIM_ERR_EOI_NOT_FOUND(-7099,""),

	/**
	 * The -6000 block is declared out of numeric order. NGIM_ERR_F_OPEN (-6000) sits after -6003,
	 * so its ordinal is higher than those of -6001 to -6003 even though its code is the largest.
	 */
	NGIM_ERR_DATA_SEEK(-6001,""),
	NGIM_ERR_16BIT_ANNOT(-6002,""),
	NGIM_ERR_SCHEME_NOT_SUPPORTED(-6003,""),
	NGIM_ERR_F_OPEN(-6000,""),
	NGIM_ERR_JBIG2_HDR(-6004,""),
	NGIM_ERR_JBIG2_WIDTH(-6005,""),
	NGIM_ERR_JBIG2_HEIGHT(-6006,""),
	NGIM_ERR_NOT_A_PDF_FILE(-6007,""),
	NGIM_ERR_NO_PAGE_FOUND(-6008,""),
	NGIM_ERR_INVALID_PAGE_NUMBER(-6009,""),
	NGIM_ERR_IMAGE_DATA_NOT_FOUND(-6010,""),
	NGIM_ERR_INVALID_COORDINATES(-6011,""),
	NGIM_ERR_TIMEOUT(-6012,"Error specifying Timeout"),
	NGIM_ERR_FILE_NOT_EXISTS(-6013,""),
	NGIM_ERR_TIFF_CORRUPTED_OFFSETEXCEEDLENGTH(-6014,""),
	NGIM_ERR_TIFF_CORRUPTED_OFFSETEQUALLENGTH(-6015,""),
	NGIM_ERR_TIFF_CORRUPTED_SELFLOOP(-6016,""),
	NGIM_ERR_TIFF_CORRUPTED(-6017,""),
	NGIM_ERR_OFFSET_GOT_CORRUPTED(-6018,""),
	NGIM_ERR_PAGECOUNT_ERROR(-6019,""),
	NGIM_ERR_MARKER_RESET_NOT_SUPPORTED_BY_STREAM(-6020,""),

	/**
	 * The -8500 block carries messages that spell out the expected range or condition for each
	 * argument. -8504 is not assigned.
	 */
	NGIM_ERR_NULL_IMAGE_REFERENCE(-8501,"The Image reference passed to the module is NULL."),
	NGIM_ERR_INVALID_THRESHOLD(-8502,"Threshold value passed is outside the range specified."),
	NGIM_ERR_INVALID_IBREMOVEVAL(-8503,"iBRemoveVal value passed is outside the range"),
	NGIM_ERR_INVALID_WINDOW_SIZE(-8505,"window size specified is invalid"),
	NGIM_ERR_INVALID_LEVEL_OF_DILATION(-8506,"Level of dilation specified not valid"),
	NGIM_ERR_INVALID_FILTERSIZE(-8507,"Filter size specified not valid"),
	NGIM_ERR_INVALID_OPTION(-8508,"Option value specified not valid"),
	NGIM_ERR_INVALID_SMEARING_FACTOR(-8509,"Smearing factor is outside range.It must be in the range: 0 and ImageWidth - 2"),
	NGIM_ERR_IMAGE_WIDTH_NOT_MATCHING(-8510,"The widths of the images passed to the module are not equal."),
	NGIM_ERR_IMAGE_HEIGHT_NOT_MATCHING(-8511,"The heights of the images passed to the module are not equal."),
	NGIM_ERR_UNMATCHED_DIMENSIONS(-8512,"The dimensions of the images passed to the module are not equal."),
	NGIM_ERR_TOO_LESS_DATA_FOR_DETECT_SKEW(-8513,"The image does not have valid textual data present."),
	NGIM_ERR_INVALID_ANGLE_OF_ROTATION(-8514,"Allowed range of rotationAngle is -360 degree to 360 degree only"),
	NGIM_ERR_INVALID_NOISE_SIZE(-8515,"Invalid size of Noise, noiseSize can't be 0 or negative."),
	NGIM_ERR_INVALID_MARGIN(-8516,	"Invalid margin to preserve components, 1) margin can't be negative 2) margin can't be greater than imageWidth 3) margin can't be more than imageWidth"),		
	NGIM_ERR_INVALID_LEVEL_OF_CLEANING(-8517,	"Invalid value for levelOfCleaning parameter is used, Only these values are acceptable 1) RemoveNoise.COARSE 2) RemoveNoise.FINE 3) RemoveNoise.SUPER_FINE"),
	NGIM_ERR_INVALID_DELTA(-8518,	"Invalid value for delta, changeBrightness API requires a non-zero value to change brightness"),				
	NGIM_ERR_UNSUPPORTED_DATABUFFER(-8519,	"Unsupported DataBuffer"), 
	NGIM_ERR_NOT_BYTE_BUFFER(-8520,	"Unsupported databuffer in the NGBuffImageOperations object, It's databuffer is not an instance of byte array"),

	/**
	 * This is the only constant in the -10000 range.
	 */
	NGIM_ERR_INVALID_FILTER_OPTION(-10102,""),



	/**
	 * These two constants form a separate -8000 pair and do not overlap the -8500 block.
	 */
	NGIM_ERR_TIF6_HDR_BYTE_ORDER(-8001,""),
	NGIM_ERR_TIF6_HDR_ID(-8002,""),

	/**
	 * From here to the end every code is positive, so a caller that tests for failure by checking
	 * for a negative code would not catch these constants. The four start and end point messages
	 * require values between 0 and the image width or height.
	 */
	NGIM_ERR_INVALID_XSTARTPOINT(9001,"start point is either less than 0 or greater than width.It must lie between 0 and Image width"),
	NGIM_ERR_INVALID_YSTARTPOINT(9002,"start point is either less than 0 or greater than height.It must lie between 0 and Image height"),
	NGIM_ERR_INVALID_XENDPOINT(9003,"End point is either less than 0 or greater than width.It must lie between 0 and Image width"),
	NGIM_ERR_INVALID_YENDPOINT(9004,"End point is either less than 0 or greater than height.It must lie between 0 and Image height"),
	NGIM_ERR_INVALID_BORDERPERCENT(9051,"Border percent should be greater than 0 and less than 100 percent"),
	NGIM_ERR_INVALID_ROWTHRESHOLD(9052,"row threshold should be greater than 0 and less than height in inches"),
	NGIM_ERR_INVALID_PROFILETHRESHOLD(9053,"profile threshold should be greater than 0 and less than width in inches"),
	NGIM_ERR_INVALID_LINETHRESHOLD(9054,"line threshold should be greater than 0 and less than height in inches"),
									
	/**
	 * The message gives 65536 as the label limit. The limit lives only in this text, so changing
	 * it here does not change any check.
	 */
	NGIM_ERR_NUM_LABELS_EXCEED_LIMIT(9055,"The number of labels are more than 65536"),
	NGIM_ERR_INVALID_LABEL_ID(9056,"Label id is more than number of labels in image"),
	NGIM_ERR_LABEL_INFO_NULL(9057,"Label Information is null"),
	NGIM_INVALID_DILATION_OPTION(9058,"dilation option should range from 0 to 3"),
	/**
	 * The WRN name prefix does not make this a separate kind of value. It is an ErrorCodes
	 * constant like the others and passes through JILException the same way.
	 */
	NGIM_WRN_INVALID_INTERSECTION(9059,"Invalid point of intersection"),
	NGIM_ERR_COMPONENT_ROW_LIMIT_EXCEEDED(9060,"Max no of components in a row can't be more than 200"),
	NGIM_ERR_FUNCTION_FAILED(9061,"Function failed because of blank image"),
	NGIM_ERR_TOO_LESS_LINES_TO_FIND_SKEW(9062,"TOO_LESS_LINES_TO_FIND_SKEW"),
	NGIM_ERR_PIXEL_DEPTHS_DIFFER(9063,"NGIM_ERR_PIXEL_DEPTHS_DIFFER"),
	NGIM_ERR_INVALID_RESIZE_OPTION(9064,"Resize option should lie between 0 and 3"),
	NGIM_ERR_LINE_INFO_NOT_FOUND(9065,"Arrays containing line info is null"),
	NGIM_ERR_INVALID_THICKNESS(9066,"Thickness passed is invalid"),
	NGIM_ERR_INVALID_CONTRAST(9067,"Contrast value passed is invalid,Enter value in range from -128 to 127"),
	NGIM_ERR_INVALID_SIDE(9068,"Invalid value of size passed"),
	NGIM_ERR_PAGE_BLANK(9069,"Image passed to the function is blank");

	/**
	 * The text returned by getMessage. It is fixed per constant at construction and can be empty,
	 * as many constants above show.
	 */
	private final String exceptionMessage;

	/**
	 * Returns only the message text without the code. JILException.getExceptionMessage relies on
	 * this to expose just the description.
	 */
	public String getMessage() {
		return this.exceptionMessage;
	}

	/**
	 * @return the exceptionCode
	 */
	int getExceptionCode() {
		// Package-private access limits this to classes in com.garlevel.exception, such as
		// JILException. Code outside the package cannot read the numeric code directly.
		return exceptionCode;
	}

	/**
	 * The numeric code for the constant, signed as listed above. Every constant in this enum has a
	 * different value.
	 */
	private final int exceptionCode;

	/**
	 * Enum constructors are implicitly private, so the constant list above is the complete and
	 * only set of code and message pairs. Both fields are final and assigned once here.
	 */
	ErrorCodes(int exceptionCode, String exceptionMessage) {
		this.exceptionMessage = exceptionMessage;
		this.exceptionCode = exceptionCode;
	}
}
