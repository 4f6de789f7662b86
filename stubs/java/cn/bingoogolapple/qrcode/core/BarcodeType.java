// Stand-in for BGAQRCode (not served): the barcode set to decode (CUSTOM: the formats in the given hints).
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType { CUSTOM }
