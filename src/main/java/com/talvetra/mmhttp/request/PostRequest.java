package com.talvetra.mmhttp.request;

import com.talvetra.mmhttp.model.HttpParams;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST: a raw body when one is set (params then go in the query), a multipart body when files
 * are added, else a form of the params.
 */
public class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private byte[] body;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest body(byte[] body) {
        this.body = body;
        return this;
    }

    public PostRequest addFile(String key, File file, String fileName) {
        params.putFile(key, new HttpParams.FileWrapper(fileName, file, null));
        return this;
    }

    public PostRequest addFile(String key, byte[] data, String fileName) {
        params.putFile(key, new HttpParams.FileWrapper(fileName, null, data));
        return this;
    }

    @Override
    protected Request generateRequest() {
        if (body != null) {
            return requestBuilder(urlWithParams()).post(RequestBody.create(OCTET_STREAM, body)).build();
        }
        return requestBuilder(url).post(formBody()).build();
    }

    protected RequestBody formBody() {
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
            multipart.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, List<HttpParams.FileWrapper>> entry : params.fileParamsMap.entrySet()) {
            for (HttpParams.FileWrapper file : entry.getValue()) {
                RequestBody part = file.file != null ? RequestBody.create(OCTET_STREAM, file.file)
                        : RequestBody.create(OCTET_STREAM, file.data);
                multipart.addFormDataPart(entry.getKey(), file.fileName, part);
            }
        }
        return multipart.build();
    }
}
