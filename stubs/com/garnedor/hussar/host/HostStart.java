package com.garnedor.hussar.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/*
 * Stand-in for the host: the example start. Arguments: the setup file, then the request file (one JSON object a
 * line; standard input without it). Prints one JSON line a request: {"result": ...} or {"error": message}.
 */
public final class HostStart {

    private HostStart() {
    }

    public static void main(String[] args) throws Exception {
        String setup = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        try (Host host = new Host(setup);
             BufferedReader requests = args.length > 1 ? Files.newBufferedReader(Paths.get(args[1]), StandardCharsets.UTF_8)
                     : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = requests.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                JSONObject answer = new JSONObject(true);
                try {
                    answer.put("result", host.serve(JSON.parseObject(line)));
                } catch (Throwable e) {
                    answer.put("error", e.getMessage());
                }
                System.out.println(JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect));
            }
        }
    }
}
