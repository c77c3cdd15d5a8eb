// Library code that R8 merged into androidx.lifecycle.n_2 (ZXing QR encoder, protobuf map builder, DataStore
// migration/state checks, LifecycleCoroutineScopeImpl.register), moved out of n_2.kt unchanged and parked.
// No code in src/main/java constructs n_2 with these ids (0, 1, 2, 3, 5, 9); further down also the app's unconstructed cases. Fragments of class n_2 / of its o(body) `when`.
package androidx.lifecycle

import app.account.QrLoginPanel
import com.google.android.gms.internal.ads.ky0
import com.google.android.gms.internal.ads.ly0
import com.google.android.gms.internal.ads.my0
import java.nio.charset.UnsupportedCharsetException
import java.util.Collections
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import app.account.Attachment
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection

// ---- encodeQrBitmap (ZXing QR encoder inlined; only case 9 uses it) ----
    /** Encodes the captured text as a QR code and renders it into a bitmap. */
    private fun encodeQrBitmap(body: Any?): Bitmap {
        val alphanumericTable = ic.b_2.a
        ih.b_2.q0(body)
        val contents = this.argument as String
        val size = (this.captured as QrLoginPanel).qrSize
        val hints = mapOf(Pair(lb.d_2.MARGIN, 1), Pair(lb.d_2.ERROR_CORRECTION, gc.c_2.M))
        require(!contents.isEmpty()) { "Found empty contents" }
        require(size >= 0) { "Requested dimensions are too small: " + size.toString() + 'x' + size }
        val errorCorrectionLevel = if (hints.containsKey(lb.d_2.ERROR_CORRECTION)) {
            gc.c_2.valueOf(
                hints[lb.d_2.ERROR_CORRECTION].toString()
            )
        } else {
            gc.c_2.L
        }
        val quietZone = if (hints.containsKey(lb.d_2.MARGIN)) {
            Integer.parseInt(
                hints[lb.d_2.MARGIN].toString()
            )
        } else {
            4
        }
        val encoding =
            if (hints.containsKey(lb.d_2.CHARACTER_SET)) hints[lb.d_2.CHARACTER_SET].toString() else "ISO-8859-1"

        val isShiftJisEncoding: Boolean = "Shift_JIS" == encoding
        var mode: gc.e_2? = null
        if (isShiftJisEncoding) {
            try {
                val bytes = contents.toByteArray(charset("Shift_JIS"))
                val length = bytes.size
                var isDoubleByte = length % 2 == 0
                var i = 0
                while (isDoubleByte && i < length) {
                    val byteValue = bytes[i].toInt() and 0xFF
                    isDoubleByte = byteValue in 0x81..0x9F || byteValue in 0xE0..0xEB
                    i += 2
                }
                if (isDoubleByte) {
                    mode = gc.e_2.KANJI
                }
            } catch (uee: UnsupportedCharsetException) {
                // not encodable as Kanji, fall through to the other modes
            }
        }
        if (mode == null) {
            var hasNumeric = false
            var hasAlphanumeric = false
            var onlyAlphanumericChars = true
            for (eachChar in contents) {
                if (eachChar in '0'..'9') {
                    hasNumeric = true
                } else if ((if (eachChar < '`') alphanumericTable[eachChar.code] else -1) != -1) {
                    hasAlphanumeric = true
                } else {
                    onlyAlphanumericChars = false
                    break
                }
            }
            mode = when {
                !onlyAlphanumericChars -> gc.e_2.BYTE
                hasAlphanumeric -> gc.e_2.ALPHANUMERIC
                hasNumeric -> gc.e_2.NUMERIC
                else -> gc.e_2.BYTE
            }
        }
        val header = pb.a_2()
        if (mode == gc.e_2.BYTE && "ISO-8859-1" != encoding) {
            val eci = pb.c_2.r[encoding] as pb.c_2?
            if (eci != null) {

                header.b(7, 4) // new mode indicator
                header.b(eci.o[0], 8) // and character set info
            }
        }
        header.b(mode.p, 4)
        val contentBits = pb.a_2()
        when (mode) {
            gc.e_2.NUMERIC -> {
                val length = contents.length
                var i = 0
                while (i < length) {
                    val num1 = contents[i] - '0'
                    if (i + 2 < length) {
                        // Encode three numeric letters in ten bits.
                        val num2 = contents[i + 1] - '0'
                        val num3 = contents[i + 2] - '0'
                        contentBits.b(num1 * 100 + num2 * 10 + num3, 10)
                        i += 3
                    } else if (i + 1 < length) {
                        // Encode two numeric letters in seven bits.
                        val num2 = contents[i + 1] - '0'
                        contentBits.b(num1 * 10 + num2, 7)
                        i += 2
                    } else {
                        // Encode one numeric letter in four bits.
                        contentBits.b(num1, 4)
                        i++
                    }
                }
            }

            gc.e_2.ALPHANUMERIC -> {
                val length = contents.length
                var i = 0
                while (i < length) {
                    val code1 = contents[i]
                    val code2 = if (code1 < '`') {
                        alphanumericTable[code1.code]
                    } else {
                        -1
                    }
                    if (code2 == -1) {
                        throw a3.k_2()
                    }
                    if (i + 1 < length) {
                        val code3 = contents[i + 1]
                        val code4 = if (code3 < '`') {
                            alphanumericTable[code3.code]
                        } else {
                            -1
                        }
                        if (code4 == -1) {
                            throw a3.k_2()
                        }
                        // Encode two alphanumeric letters in 11 bits.
                        contentBits.b(code2 * 45 + code4, 11)
                        i += 2
                    } else {
                        // Encode one alphanumeric letter in six bits.
                        contentBits.b(code2, 6)
                        i++
                    }
                }
            }

            gc.e_2.BYTE -> {
                val bytes = try {
                    contents.toByteArray(charset(encoding))
                } catch (uee: UnsupportedCharsetException) {
                    throw a3.k_2(uee)
                }
                for (aByte in bytes) {
                    contentBits.b(aByte.toInt(), 8)
                }
            }

            gc.e_2.KANJI -> {
                val bytes = try {
                    contents.toByteArray(charset("Shift_JIS"))
                } catch (e: UnsupportedCharsetException) {
                    throw a3.k_2(e)
                }
                val length = bytes.size
                var i = 0
                while (i < length) {
                    val byte1 = bytes[i].toInt() and 0xFF
                    val byte2 = bytes[i + 1].toInt() and 0xFF
                    val code = byte1 shl 8 or byte2
                    var subtracted = -1

                    if (code in 0x8140..0x9FFC){
                        subtracted = code-33088
                    }
                    if (code in 0xE040..0xEBBF) {
                        subtracted = code-49472
                    }
                    if (subtracted == -1) {
                        throw a3.k_2("Invalid byte sequence")
                    }
                    contentBits.b(
                        ((subtracted shr 8) * 192 +
                                (subtracted and 0xFF)),
                        13
                    )
                    i += 2
                }
            }
            else -> throw a3.k_2("Invalid mode: $mode")
        }

        // Pick the smallest version whose data capacity holds the bits.
        val version: gc.g_2
        if (!hints.containsKey(lb.d_2.QR_VERSION)) {
            val provisionalBits = header.p + mode.a(gc.g_2.c(1)) + contentBits.p
            var provisionalVersion: gc.g_2? = null
            for (versionNumber in 1..40) {
                val candidate = gc.g_2.c(versionNumber)
                val ecBlocks = candidate.c[errorCorrectionLevel.ordinal]
                val numEcBytes = (ecBlocks.q as Array<ac.h_2>).sumOf { it.b } * ecBlocks.p
                if (candidate.d - numEcBytes >= (provisionalBits + 7) / 8) {
                    provisionalVersion = candidate
                    break
                }
            }
            if (provisionalVersion == null) {
                throw a3.k_2("Data too big")
            }
            val bitsNeeded = header.p + mode.a(provisionalVersion) + contentBits.p
            var chosenVersion: gc.g_2? = null
            for (versionNumber in 1..40) {
                val candidate = gc.g_2.c(versionNumber)
                val ecBlocks = candidate.c[errorCorrectionLevel.ordinal]
                val numEcBytes = (ecBlocks.q as Array<ac.h_2>).sumOf { it.b } * ecBlocks.p
                if (candidate.d - numEcBytes >= (bitsNeeded + 7) / 8) {
                    chosenVersion = candidate
                    break
                }
            }
            version = chosenVersion ?: throw a3.k_2("Data too big")
        } else {
            version = gc.g_2.c(Integer.parseInt(hints[lb.d_2.QR_VERSION].toString()))
            val bitsNeeded = header.p + mode.a(version) + contentBits.p
            val ecBlocks = version.c[errorCorrectionLevel.ordinal]
            val numEcBytes = (ecBlocks.q as Array<ac.h_2>).sumOf { it.b } * ecBlocks.p
            if (version.d - numEcBytes < (bitsNeeded + 7) / 8) {
                throw a3.k_2("Data too big for requested version")
            }
        }

        val totalBytes = version.d
        val headerAndDataBits = pb.a_2()
        val headerSize = header.p
        headerAndDataBits.c(headerSize)
        for (i in 0 until headerSize) {
            headerAndDataBits.a(header.d(i))
        }
        val numLetters = if (mode == gc.e_2.BYTE) contentBits.g() else contents.length
        val countBits = mode.a(version)
        val limit = 1 shl countBits
        if (numLetters >= limit) {
            throw a3.k_2(numLetters.toString() + " is bigger than " + (limit - 1))
        }
        headerAndDataBits.b(numLetters, countBits)
        val dataSize = contentBits.p
        headerAndDataBits.c(headerAndDataBits.p + dataSize)
        for (i in 0 until dataSize) {
            headerAndDataBits.a(contentBits.d(i))
        }
        val ecBlocks = version.c[errorCorrectionLevel.ordinal]
        val blocks = ecBlocks.q as Array<ac.h_2>
        val numDataBytes = totalBytes - blocks.sumOf { it.b } * ecBlocks.p
        val capacity = numDataBytes shl 3
        if (headerAndDataBits.p > capacity) {
            throw a3.k_2("data bits cannot fit in the QR Code" + headerAndDataBits.p + " > " + capacity)
        }
        // Terminator, byte alignment and padding bytes.
        var terminatorBits = 0
        while (terminatorBits < 4 && headerAndDataBits.p < capacity) {
            headerAndDataBits.a(false)
            terminatorBits++
        }
        val numBitsInLastByte = headerAndDataBits.p and 7
        if (numBitsInLastByte > 0) {
            for (i in numBitsInLastByte until 8) {
                headerAndDataBits.a(false)
            }
        }
        val numPaddingBytes = numDataBytes - headerAndDataBits.g()
        for (i in 0 until numPaddingBytes) {
            headerAndDataBits.b(if ((i and 1) == 0) 236 else 17, 8)
        }
        if (headerAndDataBits.p != capacity) {
            throw a3.k_2("Bits size does not equal capacity")
        }
        val numRsBlocks = blocks.sumOf { it.b }
        if (headerAndDataBits.g() != numDataBytes) {
            throw a3.k_2("Number of bits and data bytes does not match")
        }

        // Split the data into blocks and append Reed-Solomon error correction to each.
        val blockPairs = ArrayList<ic.a_2>(numRsBlocks)
        var dataBytesOffset = 0
        var maxNumDataBytes = 0
        var maxNumEcBytes = 0
        for (blockId in 0 until numRsBlocks) {
            if (blockId >= numRsBlocks) {
                throw a3.k_2("Block ID too large")
            }
            val numRsBlocksInGroup2 = totalBytes % numRsBlocks
            val numRsBlocksInGroup1 = numRsBlocks - numRsBlocksInGroup2
            val numTotalBytesInGroup1 = totalBytes / numRsBlocks
            val numDataBytesInGroup1 = numDataBytes / numRsBlocks
            val numDataBytesInGroup2 = numDataBytesInGroup1 + 1
            val numEcBytesInGroup1 = numTotalBytesInGroup1 - numDataBytesInGroup1
            val numEcBytesInGroup2 = numTotalBytesInGroup1 + 1 - numDataBytesInGroup2
            if (numEcBytesInGroup1 != numEcBytesInGroup2) {
                throw a3.k_2("EC bytes mismatch")
            }
            if (numRsBlocks != numRsBlocksInGroup1 + numRsBlocksInGroup2) {
                throw a3.k_2("RS blocks mismatch")
            }
            if (totalBytes != (numDataBytesInGroup2 + numEcBytesInGroup2) * numRsBlocksInGroup2 +
                (numDataBytesInGroup1 + numEcBytesInGroup1) * numRsBlocksInGroup1
            ) {
                throw a3.k_2("Total bytes mismatch")
            }
            val dataSizeInBlock = if (blockId < numRsBlocksInGroup1) numDataBytesInGroup1 else numDataBytesInGroup2
            val ecSizeInBlock = if (blockId < numRsBlocksInGroup1) numEcBytesInGroup1 else numEcBytesInGroup2
            val dataBytes = ByteArray(dataSizeInBlock)
            var bitOffset = dataBytesOffset shl 3
            for (i in 0 until dataSizeInBlock) {
                var value = 0
                for (j in 0 until 8) {
                    if (headerAndDataBits.d(bitOffset)) {
                        value = value or (1 shl (7 - j))
                    }
                    bitOffset++
                }
                dataBytes[i] = value.toByte()
            }
            val totalInBlock = dataSizeInBlock + ecSizeInBlock
            val toEncode = IntArray(totalInBlock)
            for (i in 0 until dataSizeInBlock) {
                toEncode[i] = dataBytes[i].toInt() and 0xFF
            }
            val galoisField = rb.a_2.l
            val generatorCache = ArrayList<rb.b_2>()
            generatorCache.add(rb.b_2(galoisField, intArrayOf(1)))
            if (ecSizeInBlock == 0) {
                throw IllegalArgumentException("No error correction bytes")
            }
            val dataCount = totalInBlock - ecSizeInBlock
            if (dataCount <= 0) {
                throw IllegalArgumentException("No data bytes provided")
            }
            if (ecSizeInBlock >= generatorCache.size) {
                var lastGenerator = generatorCache[generatorCache.size - 1]
                for (degree in generatorCache.size..ecSizeInBlock) {
                    lastGenerator = lastGenerator.g(
                        rb.b_2(galoisField, intArrayOf(1, galoisField.a[degree - 1 + galoisField.g]))
                    )
                    generatorCache.add(lastGenerator)
                }
            }
            val generator = generatorCache[ecSizeInBlock]
            var infoCoefficients = IntArray(dataCount)
            System.arraycopy(toEncode, 0, infoCoefficients, 0, dataCount)
            if (dataCount == 0) {
                throw IllegalArgumentException()
            }
            if (dataCount > 1 && infoCoefficients[0] == 0) {
                var firstNonZero = 1
                while (firstNonZero < dataCount && infoCoefficients[firstNonZero] == 0) {
                    firstNonZero++
                }
                infoCoefficients = if (firstNonZero == dataCount) {
                    intArrayOf(0)
                } else {
                    infoCoefficients.copyOfRange(firstNonZero, dataCount)
                }
            }
            if (ecSizeInBlock < 0) {
                throw IllegalArgumentException()
            }
            val product = IntArray(infoCoefficients.size + ecSizeInBlock)
            for (i in infoCoefficients.indices) {
                product[i] = galoisField.c(infoCoefficients[i], 1)
            }
            var remainder = rb.b_2(galoisField, product)
            if (galoisField != generator.a) {
                throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
            }
            if (generator.e()) {
                throw IllegalArgumentException("Divide by 0")
            }
            var quotient = galoisField.c
            val inverseLeadingTerm = galoisField.b(generator.c(generator.d()))
            while (remainder.d() >= generator.d() && !remainder.e()) {
                val degreeDifference = remainder.d() - generator.d()
                val scale = galoisField.c(remainder.c(remainder.d()), inverseLeadingTerm)
                val term = generator.h(degreeDifference, scale)
                quotient = quotient.a(galoisField.a(degreeDifference, scale))
                remainder = remainder.a(term)
            }
            val coefficients = remainder.b
            val numZeroCoefficients = ecSizeInBlock - coefficients.size
            for (i in 0 until numZeroCoefficients) {
                toEncode[dataCount + i] = 0
            }
            System.arraycopy(coefficients, 0, toEncode, dataCount + numZeroCoefficients, coefficients.size)
            val ecBytes = ByteArray(ecSizeInBlock)
            for (i in 0 until ecSizeInBlock) {
                ecBytes[i] = toEncode[dataSizeInBlock + i].toByte()
            }
            blockPairs.add(ic.a_2(dataBytes, ecBytes))
            maxNumDataBytes = Math.max(maxNumDataBytes, dataSizeInBlock)
            maxNumEcBytes = Math.max(maxNumEcBytes, ecSizeInBlock)
            dataBytesOffset += dataSizeInBlock
        }
        if (numDataBytes != dataBytesOffset) {
            throw a3.k_2("Data bytes does not match offset")
        }

        // Interleave data bytes, then error correction bytes, across blocks.
        val finalBits = pb.a_2()
        for (i in 0 until maxNumDataBytes) {
            for (block in blockPairs) {
                val blockData = block.a
                if (i < blockData.size) {
                    finalBits.b(blockData[i].toInt(), 8)
                }
            }
        }
        for (i in 0 until maxNumEcBytes) {
            for (block in blockPairs) {
                val blockEc = block.b
                if (i < blockEc.size) {
                    finalBits.b(blockEc[i].toInt(), 8)
                }
            }
        }
        if (totalBytes != finalBits.g()) {
            throw a3.k_2("Interleaving error: " + totalBytes + " and " + finalBits.g() + " differ.")
        }

        // Choose the mask pattern with the lowest penalty score.
        val dimension = version.a * 4 + 17
        val matrix = qc.n_2(dimension, dimension)
        val height = matrix.q
        val width = matrix.p
        var minPenalty = Int.MAX_VALUE
        var bestMaskPattern = -1
        for (maskPattern in 0 until 8) {
            ic.b_2.b(finalBits, errorCorrectionLevel, version, maskPattern, matrix)
            val rule1Penalty = ic.b_2.a(matrix, true)
            val adjacentPenalty = ic.b_2.a(matrix, false) + rule1Penalty
            val cells = matrix.r as Array<ByteArray>
            var sameColorBlocks = 0
            for (y in 0 until height - 1) {
                for (x in 0 until width - 1) {
                    val row = cells[y]
                    val value = row[x]
                    if (value == row[x + 1]) {
                        val nextRow = cells[y + 1]
                        if (value == nextRow[x] && value == nextRow[x + 1]) {
                            sameColorBlocks++
                        }
                    }
                }
            }
            val blockPenalty = sameColorBlocks * 3 + adjacentPenalty
            var finderLikePatterns = 0
            for (y in 0 until height) {
                for (x in 0 until width) {
                    val row = cells[y]
                    if (x + 6 < width && row[x].toInt() == 1 && row[x + 1].toInt() == 0 && row[x + 2].toInt() == 1 &&
                        row[x + 3].toInt() == 1 && row[x + 4].toInt() == 1 && row[x + 5].toInt() == 0 &&
                        row[x + 6].toInt() == 1
                    ) {
                        if ((Math.max(x - 4, 0) until Math.min(x, row.size)).none { row[it].toInt() == 1 } ||
                            (Math.max(x + 7, 0) until Math.min(x + 11, row.size)).none { row[it].toInt() == 1 }
                        ) {
                            finderLikePatterns++
                        }
                    }
                    if (y + 6 < height && cells[y][x].toInt() == 1 && cells[y + 1][x].toInt() == 0 &&
                        cells[y + 2][x].toInt() == 1 && cells[y + 3][x].toInt() == 1 && cells[y + 4][x].toInt() == 1 &&
                        cells[y + 5][x].toInt() == 0 && cells[y + 6][x].toInt() == 1
                    ) {
                        if ((Math.max(y - 4, 0) until Math.min(y, cells.size)).none { cells[it][x].toInt() == 1 } ||
                            (Math.max(y + 7, 0) until Math.min(y + 11, cells.size)).none { cells[it][x].toInt() == 1 }
                        ) {
                            finderLikePatterns++
                        }
                    }
                }
            }
            val finderPenalty = finderLikePatterns * 40 + blockPenalty
            var darkCells = 0
            for (y in 0 until height) {
                val row = cells[y]
                for (x in 0 until width) {
                    if (row[x].toInt() == 1) {
                        darkCells++
                    }
                }
            }
            val numTotalCells = height * width
            val penalty = Math.abs((darkCells shl 1) - numTotalCells) * 10 / numTotalCells * 10 + finderPenalty
            if (penalty < minPenalty) {
                minPenalty = penalty
                bestMaskPattern = maskPattern
            }
        }
        ic.b_2.b(finalBits, errorCorrectionLevel, version, bestMaskPattern, matrix)

        // Scale the matrix up with the quiet zone and paint it.
        val quietZoneSize = quietZone shl 1
        val inputWidth = width + quietZoneSize
        val inputHeight = quietZoneSize + height
        val outputWidth = Math.max(size, inputWidth)
        val outputHeight = Math.max(size, inputHeight)
        val multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight)
        val leftPadding = (outputWidth - width * multiple) / 2
        var outputY = (outputHeight - height * multiple) / 2
        val output = pb.b_2(outputWidth, outputHeight)
        for (inputY in 0 until height) {
            var outputX = leftPadding
            for (inputX in 0 until width) {
                if (matrix.b(inputX, inputY).toInt() == 1) {
                    output.g(outputX, outputY, multiple, multiple)
                }
                outputX += multiple
            }
            outputY += multiple
        }
        val bitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888)
        for (y in 0 until outputHeight) {
            for (x in 0 until outputWidth) {
                bitmap.setPixel(x, y, if (output.b(x, y)) -632515 else -1)
            }
        }
        return bitmap
    }
// ---- case 1 (protobuf map builder: remove) ----
            1 -> {
                ih.b_2.q0(body)
                val state = (this.argument as my0).q() as ly0
                Collections.unmodifiableMap((state.p as my0).A())
                val key = this.captured as String
                state.b()
                (state.p as my0).D().remove(key)
                state.d() as my0
            }

// ---- case 2 (protobuf map builder: put) ----
            2 -> {
                ih.b_2.q0(body)
                val state = (this.argument as my0).q() as ly0
                Collections.unmodifiableMap((state.p as my0).A())
                val entry = this.captured as ky0
                val queryId = entry.C()
                state.b()
                (state.p as my0).D().put(queryId, entry)
                state.d() as my0
            }
// ---- case 0 (LifecycleCoroutineScopeImpl.register) ----
            0-> {
                ih.b_2.q0(body)
                val owner = this.captured as LifecycleCoroutineScopeImpl
                val lifecycle = owner.o
                if (lifecycle.d().compareTo(m_2.INITIALIZED) >= 0) {
                    lifecycle.a(owner)
                } else {
                    // The lifecycle is already gone: cancel the scope's job.
                    val cleanup =
                        (this.argument as tg.s_2).n().r(tg.r_2.p) as tg.t0_2?
                    cleanup?.a(null)
                }
                Unit
            }

// ---- case 5 (DataStore SharedPreferencesMigration.shouldMigrate) ----
            5 ->  {
                ih.b_2.q0(body)
                val uploaded = (this.argument as m1.b_2).a().keys
                    .map { it.a }
                val required = this.captured as Set<String>
                if (required === l1.i.a) {
                    true
                } else {
                    required.any { it !in uploaded }
                }
            }
// ---- case 3 (DataStore state version check) ----

            3 ->  {
                ih.b_2.q0(body)
                val current = this.argument as i1.v0_2
                current is i1.d_2 && current.a <= (this.captured as i1.v0_2).a
            }

// ---- case 9 (ZXing QR encode) ----
            9 ->  encodeQrBitmap(body)

// ==== The app's own cases that nothing in src/main/java constructs (transitively); their jobs are done by rewritten
// ==== code elsewhere. Moved out unchanged with the library cases, parked with them. ====
// ---- case 4 (runs captured Function1 on argument; used only by f0_2 kind 8) ----
            4 ->{
                ih.b_2.q0(body)
                (this.captured as td.b_2).w(this.argument)
                Unit
            }

// ---- case 13 (ads reward request) ----
            13 -> {
                ih.b_2.q0(body)
                app.ads.TcpSocketConnection.request(this.argument as String, this.captured as JSONObject)
            }
// ---- else (public IP lookup; done by PublicIpSearch) ----
            else -> {
                val t = this.argument as String
                ih.b_2.q0(body)
                try {
                    Log.d("DEBUG_IP", "\u23f3 \u5f00\u59cb\u8bf7\u6c42: $t")

                    val conn = URL(t).openConnection() as HttpURLConnection
                    conn.connectTimeout = 3000
                    conn.readTimeout = 3000
                    conn.requestMethod = "GET"
                    conn.connect()

                    val code = conn.responseCode
                    Log.d("DEBUG_IP", "\ud83d\udce1 \u54cd\u5e94\u7801: $code \u6765\u81ea $t")

                    if (code != 200) {
                        Log.w("DEBUG_IP", "\u26a0\ufe0f \u975e200\u54cd\u5e94: $code \u6765\u81ea $t")
                    } else{
                        val raw = conn.inputStream.bufferedReader().use { it.readText() }.trim()

                        Log.d("DEBUG_IP", "\ud83d\udce6 \u539f\u59cb\u8fd4\u56de: [$raw] (\u957f\u5ea6=${raw.length}) \u6765\u81ea $t")

                        val ipv4Regex = Regex("""\b(?:\d{1,3}\.){3}\d{1,3}\b""")
                        val ipv6Regex = Regex("""^[0-9a-fA-F:]+$""")

                        when {
                            ipv4Regex.matches(raw) -> {
                                Log.d("DEBUG_IP", "\u2705 IPv4 \u83b7\u53d6\u6210\u529f: $raw \u6765\u81ea $t")
                                (this.captured as vg.c_2).q(raw)
                            }

                            ipv6Regex.matches(raw) && raw.contains(":") -> {
                                Log.d("DEBUG_IP", "\u2705 IPv6 \u83b7\u53d6\u6210\u529f: $raw \u6765\u81ea $t\uff08\u8f6c\u6362\u4e3aIPv4\u8bf7\u6c42\uff09")
                            }

                            else -> {
                                Log.w("DEBUG_IP", "\u26a0\ufe0f \u683c\u5f0f\u4e0d\u5339\u914d: [$raw] \u6765\u81ea $t")
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("DEBUG_IP", "\u274c \u8bf7\u6c42\u5931\u8d25: $t \u539f\u56e0: ${e.message}")
                }

                Unit
            }

