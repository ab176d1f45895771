/*
 * Base for REST calls built on Spring's RestTemplate. The constructor rewrites the URL once
 * through redirect, then installs the converters, timeouts and an error handler that treats no
 * status as an error. Subclasses implement get, post, put and delete using one of the body
 * helpers: JSON, multipart form, GET with an expanded URI, or a ready-made HttpEntity. Each helper
 * sends to the stored url, runs the response through parseEntity and returns its body, or null
 * when the request throws or the status is filtered out. Outcomes reach the RestHandler through
 * sendBefore, sendHandler and sendBad.
 */
package com.bralator.modules.rest;

import android.os.Message;

import com.bralator.app.LvggConstant;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.json.JsonWrapper;
import com.bralator.utils.NetUtil;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriTemplate;

public abstract class AbsRest {
    /**
     * Created with getClass(), so log entries carry the concrete subclass name.
     */
    private final RuntimeLogger logger;
    /**
     * Used only by getJsonBody to turn the parameter map into a JSON string.
     */
    private final JsonWrapper jsonWrapper;
    private final RestTemplate rest;
    /**
     * Already passed through redirect, so every helper sends to the rewritten address.
     */
    private String url;
    /**
     * May be null; each send helper checks it and then sends nothing.
     */
    protected RestHandler restHandler;

    public AbsRest(String url, RestHandler restHandler) {
        this.logger = RuntimeLogger.getLog(getClass());
        this.jsonWrapper = new JsonWrapper();
        // The converter list is fixed when the RestTemplate is built; the request factory and
        // error handler are set afterwards on the same instance.
        rest = new RestTemplate(getMessageConverter());
        this.url = redirect(url);
        this.restHandler = restHandler;
        rest.setRequestFactory(getRequestFactory());
        rest.setErrorHandler(getResponseErrorHandler());
    }

    /**
     * 系统属性 lvgg.server（如 http://127.0.0.1:8080）设置时，代码里写死的服务器地址和微信统一下单地址都改指向它；
     * 未设置时地址不变。
     */
    private static String redirect(String url) {
        String server = System.getProperty("lvgg.server");
        // replaceFirst swaps only the matched scheme, host and optional port up to the first slash
        // and keeps the path. A URL ending in "/api/x" becomes server + "/api/x"; a URL that does
        // not match is returned unchanged.
        return server == null ? url : url.replaceFirst("^(http://203\\.0\\.113\\.(1|10|18)(:8080)?|https://api\\.mch\\.weixin\\.qq\\.com)/", server + "/");
    }

    protected final ClientHttpRequestFactory getRequestFactory() {
        // A new factory is made on each call, with a 5000 ms connect timeout and a 10000 ms read
        // timeout. A stalled server makes exchange throw, which the helpers catch and turn into a
        // null result.
        SimpleClientHttpRequestFactory schrf = new SimpleClientHttpRequestFactory();
        schrf.setConnectTimeout(5000);
        schrf.setReadTimeout(10000);
        return schrf;
    }

    // 不把任何响应视为错误，状态码由parseEntity处理
    protected final ResponseErrorHandler getResponseErrorHandler() {
        ResponseErrorHandler reh = new ResponseErrorHandler() {

            @Override
            public boolean hasError(ClientHttpResponse clientHttpResponse) throws IOException {
                // Because no status counts as an error, the exceptions the helpers catch come from
                // connection, timeout or conversion problems, not from HTTP status codes.
                return false;
            }

            @Override
            public void handleError(ClientHttpResponse clientHttpResponse) throws IOException {
            }

        };
        return reh;
    }

    protected final List<HttpMessageConverter<?>> getMessageConverter() {
        // RestTemplate tries converters in list order, so the first StringHttpMessageConverter,
        // built with LvggConstant.DEFAULT_CHARSET, handles String bodies ahead of the
        // default-charset one listed later.
        List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
        messageConverters
                .add(new StringHttpMessageConverter(LvggConstant.DEFAULT_CHARSET));
        messageConverters.add(new ByteArrayHttpMessageConverter());
        messageConverters
                .add(new StringHttpMessageConverter());
        messageConverters.add(new ResourceHttpMessageConverter());
        messageConverters.add(new GsonHttpMessageConverter());
        FormHttpMessageConverter fmc = new FormHttpMessageConverter();
        // The form converter writes each multipart part with the converters in this list, and is
        // itself added to the list last.
        fmc.setPartConverters(messageConverters);
        messageConverters.add(fmc);
        return messageConverters;
    }

    /**
     * Wraps the text with a text/plain content type in LvggConstant.DEFAULT_CHARSET; the headers
     * are logged before returning.
     */
    protected final HttpEntity<String> getTextEntity(String text) {
        HttpHeaders headers = new HttpHeaders();
        MediaType mt = new MediaType("text", "plain", LvggConstant.DEFAULT_CHARSET);
        headers.setContentType(mt);
        logger.d("header : " + headers);
        return new HttpEntity<String>(text, headers);
    }

    /**
     * Same shape as getTextEntity, but with a text/xml type and no charset parameter.
     */
    protected final HttpEntity<String> getXmlEntity(String xmlStr) {
        HttpHeaders headers = new HttpHeaders();
        MediaType mt = MediaType.TEXT_XML;
        headers.setContentType(mt);
        logger.d("header : " + headers);
        return new HttpEntity<String>(xmlStr, headers);
    }

    /**
     * Same shape again, with a text/html type; the string becomes the body unchanged.
     */
    protected final HttpEntity<String> getHtmlEntity(String xmlStr) {
        HttpHeaders headers = new HttpHeaders();
        MediaType mt = MediaType.TEXT_HTML;
        headers.setContentType(mt);
        logger.d("header : " + headers);
        return new HttpEntity<String>(xmlStr, headers);
    }

    /**
     * File values become FileSystemResource parts through createFormData, and the entity is typed
     * multipart/form-data.
     */
    protected final HttpEntity<MultiValueMap<String, Object>> getFileEntity(
            Map<String, File> urlVar) {
        MultiValueMap<String, Object> formData = createFormData(urlVar);
        HttpHeaders headers = new HttpHeaders();
        MediaType mt = MediaType.MULTIPART_FORM_DATA;
        headers.setContentType(mt);
        logger.d("header : " + headers);
        return new HttpEntity<MultiValueMap<String, Object>>(formData, headers);
    }
    
    /**
     * Encodes the whole map as one JSON string with JsonWrapper and POSTs it with an
     * application/json type. Returns the body from parseEntity, or null when exchange throws or
     * the status is filtered out; the exception is only logged.
     */
    protected final String getJsonBody(Map<String, Object> urlVar) {
    	HttpHeaders headers = new HttpHeaders();
    	headers.setContentType(MediaType.APPLICATION_JSON);
    	HttpEntity<String> params = new HttpEntity<String>(jsonWrapper.encode(urlVar), headers);
    	logger.d("method : " + HttpMethod.POST.name() + " , url : "
                + url + " , params : " + params);
    	String result = null;
        try {
            ResponseEntity<String> jsonString = rest.exchange(url, HttpMethod.POST, params, String.class);
            result = parseEntity(jsonString);
        } catch (Exception e) {
            logger.d(e);
        }
        return result;
    }

    /**
     * Sends the map as a multipart/form-data body with the given method; nothing from the map is
     * added to the URL. It follows the same null rules as getJsonBody.
     */
    protected final String getPostBody(HttpMethod method,
            Map<String, Object> urlVar) {
        MultiValueMap<String, Object> formData = createFormData(urlVar);
        HttpHeaders headers = new HttpHeaders();
        MediaType mt = MediaType.MULTIPART_FORM_DATA;
        headers.setContentType(mt);
        HttpEntity<MultiValueMap<String, Object>> params = new HttpEntity<MultiValueMap<String, Object>>(
                formData, headers);
        logger.d("method : " + method.name() + " , url : "
                + url + " , params : " + params);
        String result = null;
        try {
            ResponseEntity<String> jsonString = rest.exchange(url, method,
                    params, String.class);
            result = parseEntity(jsonString);
        } catch (Exception e) {
            logger.d(e);
        }
        return result;
    }

    /**
     * The map goes into the URL, not the body: expandUri builds the address, and the request
     * carries only a text/plain header with no body.
     */
    protected final String getGetBody(HttpMethod method,
            Map<String, Object> urlVar) {
        URI expandedUri = expandUri(urlVar);
        logger.d("method : " + method.name() + " , url : "
                + expandedUri);
        HttpHeaders headers = new HttpHeaders();
        MediaType mt = MediaType.TEXT_PLAIN;
        headers.setContentType(mt);
        HttpEntity<String> params = new HttpEntity<String>(headers);
        String result = null;
        try {
            ResponseEntity<String> jsonString = rest.exchange(expandedUri,
                    method, params, String.class);
            result = parseEntity(jsonString);
        } catch (Exception e) {
            logger.d(e);
        }
        return result;
    }

    /**
     * Sends a caller-built entity unchanged to the stored url with the given method, so headers
     * and body are the caller's choice.
     */
    protected final String getEntityBody(HttpMethod method, HttpEntity<?> httpEntity) {
        logger.d("method : " + method.name() + " , url : "
                + url + " , entity : " + httpEntity);
        String result = null;
        try {
            ResponseEntity<String> jsonString = rest.exchange(url, method,
                    httpEntity, String.class);
            result = parseEntity(jsonString);
        } catch (Exception e) {
            logger.d(e);
        }
        return result;
    }

    /**
     * With a map, whatever NetUtil.expendGetUrl returns is appended to url, and the combined
     * template's {name} variables are filled from the same map by name. With null, the url is
     * expanded with no values, so it must hold no placeholders. This runs before the try in
     * getGetBody, so its exceptions are not caught there.
     */
    private URI expandUri(Map<String, Object> urlVar) {
        URI expandedUri;
        if (urlVar != null) {
            UriTemplate uriTemplate = new UriTemplate(url + NetUtil.expendGetUrl(urlVar));
            expandedUri = uriTemplate.expand(urlVar);
        } else {
            UriTemplate uriTemplate = new UriTemplate(url);
            expandedUri = uriTemplate.expand();
        }

        return expandedUri;
    }

    private MultiValueMap<String, Object> createFormData(
            Map<String, ?> urlVar) {
        // LinkedMultiValueMap keeps the map's iteration order for the parts. set replaces rather
        // than adds, so each key holds exactly one value, and a null map gives an empty form.
        MultiValueMap<String, Object> formData = new LinkedMultiValueMap<String, Object>();
        if (urlVar != null) {
            Set<? extends Map.Entry<String, ?>> mes = urlVar.entrySet();
            for (Map.Entry<String, ?> me : mes) {
                Object val = me.getValue();
                // File values are wrapped as FileSystemResource so the form converter writes them
                // as file parts; every other value, null included, is stored as it is.
                if (val instanceof File) {
                    formData.set(me.getKey(), new FileSystemResource(
                            (File) val));
                } else {
                    formData.set(me.getKey(), val);
                }
            }
        }
        return formData;
    }

    protected final <T> T parseEntity(ResponseEntity<T> rs) {
        T result = null;
        // A null response returns null without calling sendBad.
        if (rs != null) {
            HttpStatus hs = rs.getStatusCode();
            logger.d("http status :" + hs.value() + ":" + hs.getReasonPhrase());
            boolean isParse = hs.is2xxSuccessful();
            // compareTo of 0 means the same enum constant, and the chained ifs only ever switch
            // isParse on. As a result, 2xx, 400, 401, 403 and 405 all return the body. Any other
            // status, for example 404 or 500, calls sendBad with that code and returns null.
            if (isParse || HttpStatus.BAD_REQUEST.compareTo(hs) == 0) {
                isParse = true;
            }
            if (isParse || HttpStatus.UNAUTHORIZED.compareTo(hs) == 0) {
                isParse = true;
            }
            if (isParse || HttpStatus.FORBIDDEN.compareTo(hs) == 0) {
                isParse = true;
            }
            if (isParse
                    || HttpStatus.METHOD_NOT_ALLOWED.compareTo(hs) == 0) {
                isParse = true;
            }
            if (isParse) {
                logger.d("response body : " + rs.getBody());
                result = rs.getBody();
            } else {
                sendBad(hs.value());
            }
        }
        return result;

    }

    /**
     * beforeSend runs directly on the calling thread rather than being queued. A null msg is
     * replaced by a fresh message from obtainMessage.
     */
    protected final void sendBefore(Message msg) {
        if (restHandler != null) {
            if (msg == null) {
                restHandler.beforeSend(restHandler.obtainMessage());
            } else {
                restHandler.beforeSend(msg);
            }

        }
    }

    /**
     * The body is stored in the handler's single result slot before the message is queued;
     * handleMessage reads that slot when it runs, not from the message. A null or empty json leads
     * handleMessage to call only complete.
     */
    protected final void sendHandler(String json, Message msg) {
        if (restHandler != null) {
            restHandler.setResultMessage(json);
            if (msg == null) {
                restHandler.sendMessage(restHandler.obtainMessage());
            } else {
                restHandler.sendMessage(msg);
            }
        }
    }

    protected final void sendBad(final int statusCode) {
        if (restHandler != null) {
            // bad() 会操作界面：交给 handler 所在线程执行，排在随后的结果消息之前
            restHandler.post(new Runnable() {
                @Override
                public void run() {
                    restHandler.bad(statusCode);
                }
            });
        }
    }

    /**
     * 
     * 方法说明：发送get请求的方法.
     * 
     */
    protected abstract void get(Map<String, Object> urlVar, Message msg);

    /**
     * 
     * 方法说明：发送post请求的方法.
     * 
     */
    protected abstract void post(Map<String, Object> urlVar, Message msg);

    /**
     * 
     * 方法说明：发送put请求的方法.
     * 
     */
    protected abstract void put(Map<String, Object> urlVar, Message msg);

    /**
     * 
     * 方法说明：发送delete请求的方法.
     * 
     */
    protected abstract void delete(Map<String, Object> urlVar, Message msg);
}
